// Stand-in for the application platform's page-file schema element MenuItemIterator.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class MenuItemIteratorNode extends AbstractIteratorNode {
  public static final XmlChildListDeclaration<AbstractMenuElementNode> ABSTRACT_MENU_ITEMS = list(AbstractMenuElementNode.class);
}
