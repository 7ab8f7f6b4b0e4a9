// Stand-in for the application platform's page-file schema declaration ordering element.
package com.elnovio.simplexmlschema.decl;

public interface XmlFieldOrderingElement {
  boolean matches(XmlFieldDeclaration field);
}
