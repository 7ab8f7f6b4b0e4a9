// Stand-in for the application platform's page-file schema element InputSetRef.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class InputSetRefNode extends AbstractInputNode {
  public static final XmlAttributeDeclaration<String> DEF = required("def", "sharedSectionRef");
}
