// Stand-in for the application platform's page-file schema attributes shared by many elements.
package com.elnovio.pcf.schema;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class CommonAttributes {
  public static final XmlAttributeDeclaration<String> VALUE_TYPE = new PCFXmlAttributeDeclaration<String>("valueType", String.class, "typeRef");
  public static final XmlAttributeDeclaration<String> ITERATOR_VALUE_TYPE = new PCFXmlAttributeDeclaration<String>("valueType", String.class, "typeRef");
}
