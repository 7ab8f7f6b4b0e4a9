// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class AssertNode extends PLXMLNode {
  public static final XMLAttributeDeclaration CONDITION = XMLNodeMetadataBuilder.attribute("condition", String.class).build();
  public static final XMLAttributeDeclaration MESSAGE = XMLNodeMetadataBuilder.attribute("message", String.class).build();

  public String getDefaultElementName() {
    return "Assert";
  }

  public String getCondition() {
    return getAttributeValue(CONDITION);
  }

  public void setCondition(String value) {
    setAttributeValue(CONDITION, value);
  }

  public String getMessage() {
    return getAttributeValue(MESSAGE);
  }

  public void setMessage(String value) {
    setAttributeValue(MESSAGE, value);
  }
}
