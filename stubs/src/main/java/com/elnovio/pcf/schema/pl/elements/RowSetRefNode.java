// Stand-in for the application platform's page-file schema element RowSetRef.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class RowSetRefNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> DEF = required("def", "sharedSectionRef");
}
