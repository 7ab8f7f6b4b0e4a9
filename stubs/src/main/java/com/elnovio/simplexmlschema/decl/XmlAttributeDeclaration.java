// Stand-in for the application platform's page-file schema attribute declaration.
package com.elnovio.simplexmlschema.decl;

public class XmlAttributeDeclaration<T> extends XmlFieldDeclaration {
  private final String _attributeName;
  private final Class<T> _type;
  private final String _subType;
  private final String _default;
  private final boolean _required;

  public XmlAttributeDeclaration(String attributeName, Class<T> type, String subType, String defaultValue, boolean required) {
    _attributeName = attributeName;
    _type = type;
    _subType = subType;
    _default = defaultValue;
    _required = required;
  }

  public XmlAttributeDeclaration(String attributeName, Class<T> type) {
    this(attributeName, type, null, null, false);
  }

  public String getAttributeName() { return _attributeName; }
  public Class<T> getType() { return _type; }
  public String getSubType() { return _subType; }
  public String getDefault() { return _default; }
  public boolean isRequired() { return _required; }
  public boolean isPrimary() { return _required; }
  public boolean isProhibited() { return false; }
  public String getDescription() { return null; }
  public String getCharacterMask() { return null; }

  @Override
  public String toString() { return _attributeName; }
}
