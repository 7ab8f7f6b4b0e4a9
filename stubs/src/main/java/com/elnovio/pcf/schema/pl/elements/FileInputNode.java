// Stand-in for the application platform's page-file schema element FileInput.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class FileInputNode extends ValueInputTypeNode {
  public static final XmlAttributeDeclaration<String> SHORTCUT = attr("shortcut", null);
}
