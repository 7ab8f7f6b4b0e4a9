// Stand-in for the application platform's page-file schema element EditButtons.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class EditButtonsNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> CANCEL_LABEL = attr("cancelLabel", "expression");
  public static final XmlAttributeDeclaration<String> CANCEL_VISIBLE = attr("cancelVisible", null);
  public static final XmlAttributeDeclaration<String> EDIT_LABEL = attr("editLabel", "expression");
  public static final XmlAttributeDeclaration<String> EDIT_VISIBLE = attr("editVisible", null);
  public static final XmlAttributeDeclaration<String> UPDATE_LABEL = attr("updateLabel", "expression");
  public static final XmlAttributeDeclaration<String> UPDATE_VISIBLE = attr("updateVisible", null);
}
