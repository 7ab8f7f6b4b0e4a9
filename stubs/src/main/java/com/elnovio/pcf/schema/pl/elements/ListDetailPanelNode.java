// Stand-in for the application platform's page-file schema element ListDetailPanel.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ListDetailPanelNode extends AbstractPanelDefNode {
  public static final XmlAttributeDeclaration<String> SELECTION_NAME = attr("selectionName", null);
  public static final XmlAttributeDeclaration<String> SELECTION_TYPE = attr("selectionType", "typeRef");
}
