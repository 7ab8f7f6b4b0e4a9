// Stand-in for the application platform's page-file schema element ToolbarButtonSetRef.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ToolbarButtonSetRefNode extends WidgetBaseNode implements SpecifiesReferencedWidgets {
  public static final XmlAttributeDeclaration<String> ITERATORS = attr("iterators", null);
  public static final XmlAttributeDeclaration<String> TOOLBAR_BUTTON_SET_ATTRIBUTE = attr("toolbarButtonSetAttribute", null);
}
