// Stand-in for the application platform's page-file schema node ColumnFacetType.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;

public class ColumnFacetTypeNode extends AbstractPCFXMLNode {
  public static final XMLChildElementDeclaration<AbstractCellNode> ABSTRACT_CELL = child("AbstractCell", AbstractCellNode.class);
}
