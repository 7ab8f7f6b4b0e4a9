// Stand-in for the application platform's page-file schema element EntryPoint.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class EntryPointNode extends AbstractTopElementNode {
  public static final XmlAttributeDeclaration<String> LOCATION = attr("location", "locationRef");
}
