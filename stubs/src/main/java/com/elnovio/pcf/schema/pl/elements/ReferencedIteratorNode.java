// Stand-in for the application platform's page-file schema element ReferencedIterator.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.pcf.schema.pl.HasIterator;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ReferencedIteratorNode extends ReferencedWidgetNode implements HasIterator, IteratorRefAttributes {
  public static final XmlAttributeDeclaration<String> VALUE_TYPE = attr("valueType", "typeRef");
  public static final XmlAttributeDeclaration<String> WIDGET = attr("widget", null);
}
