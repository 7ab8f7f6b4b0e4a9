// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class MessageStepNode extends StepNode {
  public static final XMLAttributeDeclaration DEST_ID = XMLNodeMetadataBuilder.attribute("destination", Integer.class).build();
  public static final XMLAttributeDeclaration EVENT_NAME = XMLNodeMetadataBuilder.attribute("eventName", String.class).build();

  public String getDefaultElementName() {
    return "MessageStep";
  }

  public StepType getType() {
    return StepType.MESSAGE;
  }
}
