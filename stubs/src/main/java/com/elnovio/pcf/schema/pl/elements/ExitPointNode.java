// Stand-in for the application platform's page-file schema element ExitPoint.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ExitPointNode extends AbstractTopElementNode {
  public static final XmlAttributeDeclaration<String> URL = attr("url", null);
}
