// Stand-in for the application platform's page-file schema node ToolbarButtonSetRef.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ToolbarButtonSetRefNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> TOOLBAR_BUTTON_SET_ATTRIBUTE = attr("toolbarButtonSetAttribute");
}
