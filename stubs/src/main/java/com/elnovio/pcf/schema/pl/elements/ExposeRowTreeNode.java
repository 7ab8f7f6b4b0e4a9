// Stand-in for the application platform's page-file schema element ExposeRowTree.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.pcf.schema.pl.HasIterator;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ExposeRowTreeNode extends AbstractExposeNode implements HasIterator {
  public static final XmlAttributeDeclaration<String> APPLICABLE = attr("applicable", "expression");
  public static final XmlAttributeDeclaration<String> NAME = required("name", null);
  public static final XmlAttributeDeclaration<String> WIDGET = attr("widget", null);
}
