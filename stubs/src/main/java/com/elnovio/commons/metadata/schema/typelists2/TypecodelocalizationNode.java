// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class TypecodelocalizationNode extends InternallyDefinedNodeBase {
  public static final XMLAttributeDeclaration LOCALE = XMLNodeMetadataBuilder.attribute("locale", String.class).build();
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration DESC = XMLNodeMetadataBuilder.attribute("desc", String.class).build();

  public String getDefaultElementName() {
    return "localization";
  }

  public String getLocale() {
    return getAttributeValue(LOCALE);
  }

  public void setLocale(String value) {
    setAttributeValue(LOCALE, value);
  }

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }

  public String getDesc() {
    return getAttributeValue(DESC);
  }

  public void setDesc(String value) {
    setAttributeValue(DESC, value);
  }

  private boolean _facade;

  public boolean isFacade() {
    return _facade;
  }

}
