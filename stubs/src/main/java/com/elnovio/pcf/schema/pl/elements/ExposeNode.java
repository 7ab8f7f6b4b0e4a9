// Stand-in for the application platform's page-file schema element Expose.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ExposeNode extends AbstractExposeNode {
  public static final XmlAttributeDeclaration<String> APPLICABLE = attr("applicable", "expression");
  public static final XmlAttributeDeclaration<String> NAME = required("name", null);
  public static final XmlAttributeDeclaration<String> WIDGET = attr("widget", null);
}
