// Stand-in for the application platform's page-file schema element MenuItemSetRef.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class MenuItemSetRefNode extends AbstractMenuElementNode {
  public static final XmlAttributeDeclaration<String> DEF = required("def", "sharedSectionRef");
}
