// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

public class XMLAttributeDeclaration<T> extends XMLFieldDeclaration {
  private final Class<T> _type;
  private final String _defaultValue;
  private final DynamicReturnTypeProvider _expectedType;

  public XMLAttributeDeclaration(String attributeName, Class<T> type, boolean required, String defaultValue) {
    this(attributeName, type, required, defaultValue, null);
  }

  public XMLAttributeDeclaration(String attributeName, Class<T> type, boolean required, String defaultValue, DynamicReturnTypeProvider expectedType) {
    super(attributeName, required);
    _type = type;
    _defaultValue = defaultValue;
    _expectedType = expectedType;
  }

  public String getAttributeName() { return getName(); }

  public Class<T> getAttributeType() { return _type; }

  public String getDefaultValue() { return _defaultValue; }

  /** The type an expression held by the attribute is to give, or null where none is declared. */
  public DynamicReturnTypeProvider getExpectedType() { return _expectedType; }
}
