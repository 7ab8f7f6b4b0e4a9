// Stand-in for the application platform's page-file schema attribute group ActionArgAttributes.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.pcf.schema.PCFXmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public interface ActionArgAttributes {
  XmlAttributeDeclaration<String> ARG_LABEL = new PCFXmlAttributeDeclaration<String>("argLabel", String.class, "expression");
  XmlAttributeDeclaration<String> ARG_RANGE = new PCFXmlAttributeDeclaration<String>("argRange", String.class, null);
  XmlAttributeDeclaration<String> ARG_TYPE = new PCFXmlAttributeDeclaration<String>("argType", String.class, null);
  XmlAttributeDeclaration<String> PERFORM_ACTION_ON_ARG_CHANGE = new PCFXmlAttributeDeclaration<String>("performActionOnArgChange", String.class, null);
}
