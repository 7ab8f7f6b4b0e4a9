// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public abstract class ActivityBaseNode extends PLXMLNode {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration PATTERN = XMLNodeMetadataBuilder.attribute("pattern", String.class).build();
  public static final XMLChildElementDeclaration<InitNode> INIT = XMLNodeMetadataBuilder.childElement("Init", InitNode.class).build();

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }

  public String getPattern() {
    return getAttributeValue(PATTERN);
  }

  public void setPattern(String value) {
    setAttributeValue(PATTERN, value);
  }

  public String getInit() {
    InitNode init = getChildElement(INIT);
    return init == null ? null : init.getText();
  }

  public void setInit(String script) {
    getOrCreateChildElement(INIT).setText(script);
  }
}
