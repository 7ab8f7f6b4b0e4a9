// Stand-in for the application platform's page-file schema element ReferencedRowTree.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ReferencedRowTreeNode extends ReferencedWidgetNode implements IteratorRefAttributes {
  public static final XmlAttributeDeclaration<String> WIDGET = attr("widget", null);
}
