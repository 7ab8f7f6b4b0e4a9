// Stand-in for the application platform's page-file schema element MenuLinks.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class MenuLinksNode extends AbstractTopElementNode {
  public static final XmlChildListDeclaration<AbstractMenuElementNode> ABSTRACT_MENU_ITEMS = list(AbstractMenuElementNode.class);
  public static final XmlAttributeDeclaration<String> ID = required("id", null);
  public static final XmlAttributeDeclaration<String> MODE = attr("mode", null);
}
