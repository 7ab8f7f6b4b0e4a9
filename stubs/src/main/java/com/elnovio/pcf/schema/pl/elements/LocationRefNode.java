// Stand-in for the application platform's page-file schema element LocationRef.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class LocationRefNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
  public static final XmlAttributeDeclaration<String> LOCATION = attr("location", "locationRef");
}
