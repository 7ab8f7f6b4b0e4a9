// Stand-in for the application platform's page-file schema element AbstractPanelDef.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public abstract class AbstractPanelDefNode extends AbstractTopElementNode implements ExposeAttributes, ReferencedWidgetAttributes {
  public static final XmlAttributeDeclaration<String> MODE = attr("mode", null);
}
