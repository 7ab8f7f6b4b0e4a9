// Stand-in for the application platform's page-file schema element RowIterator.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class RowIteratorNode extends AbstractIteratorNode {
  public static final XmlChildListDeclaration<IteratorSortNode> ITERATOR_SORTS = list(IteratorSortNode.class);
  public static final XmlChildListDeclaration<RowNode> ROWS = list(RowNode.class);
  public static final XmlChildListDeclaration<ToolbarFlagNode> TOOLBAR_FLAGS = list(ToolbarFlagNode.class);
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
  public static final XmlAttributeDeclaration<String> VALUE_TYPE = attr("valueType", "typeRef");
}
