// Stand-in for the application platform's page-file schema node EditButtons.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class EditButtonsNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> CANCEL_LABEL = attr("cancelLabel");
  public static final XMLAttributeDeclaration<String> CANCEL_VISIBLE = attr("cancelVisible");
  public static final XMLAttributeDeclaration<String> EDIT_LABEL = attr("editLabel");
  public static final XMLAttributeDeclaration<String> EDIT_VISIBLE = attr("editVisible");
  public static final XMLAttributeDeclaration<String> UPDATE_LABEL = attr("updateLabel");
  public static final XMLAttributeDeclaration<String> UPDATE_VISIBLE = attr("updateVisible");
}
