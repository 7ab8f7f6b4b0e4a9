// Stand-in for the application platform's page-file schema element MenuActions.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class MenuActionsNode extends AbstractTopElementNode {
  public static final XmlAttributeDeclaration<String> ID = required("id", null);
  public static final XmlAttributeDeclaration<String> MODE = attr("mode", null);
}
