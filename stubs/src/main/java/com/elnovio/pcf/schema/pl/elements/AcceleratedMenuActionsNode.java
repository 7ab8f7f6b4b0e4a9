// Stand-in for the application platform's page-file schema element AcceleratedMenuActions.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class AcceleratedMenuActionsNode extends AbstractTopElementNode {
  public static final XmlAttributeDeclaration<String> MODE = attr("mode", null);
}
