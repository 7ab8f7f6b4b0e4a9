// Stand-in for the application platform's page-file schema element LocationEntryPoint.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class LocationEntryPointNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> SIGNATURE = attr("signature", null);
}
