// Stand-in for the application platform's page-file schema node Row.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class RowNode extends AbstractPCFXMLNode {
  public static final XMLChildListDeclaration<AbstractCellNode> CELLS = list("AbstractCell", AbstractCellNode.class);
  public static final XMLAttributeDeclaration<String> USE_HEADER_STYLE = attr("useHeaderStyle");
  public static final XMLAttributeDeclaration<String> USE_TITLE_STYLE = attr("useTitleStyle");
}
