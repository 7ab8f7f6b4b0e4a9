// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class StepLocalizationNode extends PLXMLNode {
  public static final XMLAttributeDeclaration LOCALE = XMLNodeMetadataBuilder.attribute("locale", String.class).build();
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();

  public String getDefaultElementName() {
    return "StepLocalization";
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

  private boolean _facade;

  public boolean isFacade() {
    return _facade;
  }

}
