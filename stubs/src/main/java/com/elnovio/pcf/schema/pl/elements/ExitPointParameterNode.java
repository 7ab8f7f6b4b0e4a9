// Stand-in for the application platform's page-file schema element ExitPointParameter.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ExitPointParameterNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> LOCATION_PARAM = attr("locationParam", null);
  public static final XmlAttributeDeclaration<String> URL_PARAM = attr("urlParam", null);
}
