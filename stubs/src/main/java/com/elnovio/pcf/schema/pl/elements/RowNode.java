// Stand-in for the application platform's page-file schema element Row.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class RowNode extends WidgetBaseNode {
  public static final XmlChildListDeclaration<AbstractCellNode> CELLS = list(AbstractCellNode.class);
  public static final XmlAttributeDeclaration<String> USE_TITLE_STYLE = attr("useTitleStyle", null);
}
