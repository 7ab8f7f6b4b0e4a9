// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

public class XMLAttributeDeclaration<T> extends XMLFieldDeclaration {
  private final Class<T> _type;
  private final String _defaultValue;

  public XMLAttributeDeclaration(String attributeName, Class<T> type, boolean required, String defaultValue) {
    super(attributeName, required);
    _type = type;
    _defaultValue = defaultValue;
  }

  public String getAttributeName() { return getName(); }

  public Class<T> getAttributeType() { return _type; }

  public String getDefaultValue() { return _defaultValue; }
}
