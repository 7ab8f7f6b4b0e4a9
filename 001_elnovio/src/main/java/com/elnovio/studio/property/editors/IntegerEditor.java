package com.elnovio.studio.property.editors;

/**
 * Editor component for Java <code>int</code> and <code>java.lang.Integer</code> types
 */
public class IntegerEditor extends AbstractNumericEditor<Integer> {
  /**
   * Lets a lone minus sign through so a negative number can be typed one character at a time.
   */
  protected boolean acceptNonNumeric( String candidate ) {
    // Accept negative sign only
    return "-".equals( candidate );
  }

  protected Integer getValueForText( String text ) {
    // Throws NumberFormatException outside int range, for example on "2147483648".
    return Integer.parseInt( text );
  }

  public String getDisplayedValue() {
    return getValue();
  }
}
