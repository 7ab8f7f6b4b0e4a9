// Stand-in for the application platform's page-file schema node TreeButtons.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class TreeButtonsNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> COLLAPSE_LABEL = attr("collapseLabel");
  public static final XMLAttributeDeclaration<String> EXPAND_LABEL = attr("expandLabel");
}
