// Stand-in for the application platform's page-file schema element HiddenLink.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class HiddenLinkNode extends ActionBaseNode {
  public static final XmlAttributeDeclaration<String> ID = required("id", null);
}
