// Stand-in for the application platform's page-file schema choice among child declarations.
package com.elnovio.simplexmlschema.decl;

import java.util.Arrays;
import java.util.List;

public class XmlFieldChoiceGroup implements XmlFieldOrderingElement {
  private final List<XmlFieldDeclaration> _fields;

  public XmlFieldChoiceGroup(XmlFieldDeclaration... fields) {
    _fields = Arrays.asList(fields);
  }

  public boolean matches(XmlFieldDeclaration field) { return _fields.contains(field); }

  public List<XmlFieldDeclaration> getFields() { return _fields; }
}
