// Stand-in for the application platform's page-file schema element CellIterator.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class CellIteratorNode extends AbstractIteratorNode {
  public static final XmlAttributeDeclaration<String> TYPE = attr("type", "typeRef");
}
