// Stand-in for the application platform's page-file schema element Forward.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ForwardNode extends AbstractLocationNode {
  public static final XmlAttributeDeclaration<String> ACTION = attr("action", "statement");
}
