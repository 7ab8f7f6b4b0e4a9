// Stand-in for the application platform's page-file schema element PanelRef.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class PanelRefNode extends WidgetBaseNode implements SpecifiesReferencedWidgets {
  public static final XmlAttributeDeclaration<String> DEF = required("def", "sharedSectionRef");
}
