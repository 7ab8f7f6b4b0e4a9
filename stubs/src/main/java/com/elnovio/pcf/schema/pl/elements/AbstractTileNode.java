// Stand-in for the application platform's page-file schema element AbstractTile.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public abstract class AbstractTileNode extends WidgetBaseRequireIDNode {
  public static final XmlAttributeDeclaration<String> TITLE = attr("title", "expression");
  public static final XmlAttributeDeclaration<String> VIEW_MORE = attr("viewMore", null);
  public static final XmlAttributeDeclaration<String> VIEW_MORE_LABEL = attr("viewMoreLabel", "expression");
}
