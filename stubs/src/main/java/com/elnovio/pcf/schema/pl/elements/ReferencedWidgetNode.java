// Stand-in for the application platform's page-file schema element ReferencedWidget.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ReferencedWidgetNode extends PCFXmlElementSchema {
  public static final XmlAttributeDeclaration<String> WIDGET = attr("widget", null);
}
