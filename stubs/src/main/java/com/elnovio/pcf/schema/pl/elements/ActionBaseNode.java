// Stand-in for the application platform's page-file schema element ActionBase.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public abstract class ActionBaseNode extends WidgetBaseRequireIDNode implements ActionArgAttributes {
  public static final XmlAttributeDeclaration<String> ACTION = attr("action", "statement");
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
  public static final XmlAttributeDeclaration<String> SHORTCUT = attr("shortcut", null);
}
