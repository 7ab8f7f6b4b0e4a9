// Stand-in for the application platform's page-file schema single-child declaration.
package com.elnovio.simplexmlschema.decl;

import com.elnovio.simplexmlschema.info.XmlSchemaInfo;

public class XmlChildElementDeclaration<T> extends XmlFieldDeclaration {
  private final Class<T> _elementClass;

  public XmlChildElementDeclaration(Class<T> elementClass) {
    _elementClass = elementClass;
  }

  public Class<T> getElementClass() { return _elementClass; }

  public String getElementName() { return XmlSchemaInfo.classToElementName(_elementClass); }

  @Override
  public String toString() { return getElementName(); }
}
