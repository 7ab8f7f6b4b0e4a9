// Stand-in for the application platform's page-file schema element IteratorSort.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class IteratorSortNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> SORT_BY = attr("sortBy", null);
}
