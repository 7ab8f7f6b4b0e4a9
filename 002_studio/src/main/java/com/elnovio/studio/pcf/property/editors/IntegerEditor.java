package com.elnovio.studio.pcf.property.editors;

public class IntegerEditor extends AbstractNumericEditor<Integer> {
  @Override
  protected boolean acceptNonNumeric(String candidate) {
    // The string "-" is a potentially valid starting point for an int
    // -, -12, etc. are all accepted states
    return "-".equals(candidate);
  }

  @Override
  protected Integer getValueForText(String text) {
    // Text beyond int range, e.g. "2147483648", makes parseInt throw NumberFormatException.
    return Integer.parseInt(text);
  }

}
