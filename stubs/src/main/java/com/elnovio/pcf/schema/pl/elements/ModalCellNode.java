// Stand-in for the application platform's page-file schema element ModalCell.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ModalCellNode extends ValueCellTypeNode {
  public static final XmlAttributeDeclaration<String> MODE = attr("mode", null);
}
