// Stand-in for the application platform's page-file schema field declaration (attribute or child).
package com.elnovio.simplexmlschema.decl;

public abstract class XmlFieldDeclaration implements XmlFieldOrderingElement {
  private String _fieldName;

  public boolean matches(XmlFieldDeclaration field) { return this == field; }

  public String getFieldName() { return _fieldName; }

  public void setFieldName(String fieldName) {
    if (_fieldName == null) {
      _fieldName = fieldName;
    }
  }
}
