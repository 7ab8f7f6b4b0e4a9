// Stand-in for the application platform's page-file schema attribute group SpecifiesReferencedWidgets.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.pcf.schema.PCFXmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public interface SpecifiesReferencedWidgets {
  XmlAttributeDeclaration<String> WIDGETS = new PCFXmlAttributeDeclaration<String>("widgets", String.class, null);
}
