// Stand-in for the application platform's page-file schema attribute group ActionArgAttributes.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public interface ActionArgAttributes {
  XMLAttributeDeclaration<String> ARG_LABEL = XMLNodeMetadataBuilder.attribute("argLabel", String.class).build();
  XMLAttributeDeclaration<String> ARG_RANGE = XMLNodeMetadataBuilder.attribute("argRange", String.class).build();
  XMLAttributeDeclaration<String> ARG_TYPE = XMLNodeMetadataBuilder.attribute("argType", String.class).build();
  XMLAttributeDeclaration<String> PERFORM_ACTION_ON_ARG_CHANGE = XMLNodeMetadataBuilder.attribute("performActionOnArgChange", String.class).build();
}
