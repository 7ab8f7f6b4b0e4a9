// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public abstract class CategoryNodeBase extends InternallyDefinedNodeBase {
  public static final XMLAttributeDeclaration TYPELIST = XMLNodeMetadataBuilder.attribute("typelist", String.class).build();

  public String getTypelist() {
    return getAttributeValue(TYPELIST);
  }

  public void setTypelist(String value) {
    setAttributeValue(TYPELIST, value);
  }
}
