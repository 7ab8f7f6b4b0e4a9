// Stand-in for the application platform's page-file schema element AbstractIterator.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.pcf.schema.pl.HasIterator;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public abstract class AbstractIteratorNode extends WidgetBaseRequireIDNode implements HasIterator {
  public static final XmlAttributeDeclaration<String> ELEMENT_NAME = attr("elementName", null);
}
