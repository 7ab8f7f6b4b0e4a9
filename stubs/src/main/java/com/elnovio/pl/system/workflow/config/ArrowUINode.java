// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class ArrowUINode extends PLXMLNode {
  public static final XMLAttributeDeclaration LAYOUTID = XMLNodeMetadataBuilder.attribute("layoutid", String.class).build();
  public static final XMLAttributeDeclaration VISIBLE = XMLNodeMetadataBuilder.attribute("visible", Boolean.class).build();

  public String getDefaultElementName() {
    return "ArrowUI";
  }

  public boolean isVisible() {
    String value = getAttributeValue(VISIBLE);
    return value == null || Boolean.valueOf(value);
  }

  public void setVisible(boolean visible) {
    setAttributeValue(VISIBLE, String.valueOf(visible));
  }

  public void setVisible(String visible) {
    setAttributeValue(VISIBLE, visible);
  }
}
