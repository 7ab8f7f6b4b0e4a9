// Stand-in for the application platform's page-file schema attribute group ValueAttributes.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.pcf.schema.PCFXmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public interface ValueAttributes {
  XmlAttributeDeclaration<String> VALUE = new PCFXmlAttributeDeclaration<String>("value", String.class, "expression");
}
