// Stand-in for the application platform's page-file schema node ListDetailPanel.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class ListDetailPanelNode extends AbstractPanelDefNode {
  public static final XMLAttributeDeclaration<String> SELECTION_NAME = attr("selectionName");
  public static final XMLAttributeDeclaration<String> SELECTION_TYPE = attr("selectionType");
}
