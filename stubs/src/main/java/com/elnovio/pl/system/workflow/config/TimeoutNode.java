// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class TimeoutNode extends BranchNode {
  public static final XMLAttributeDeclaration TIME_ABSOLUTE = XMLNodeMetadataBuilder.attribute("timeAbsolute", String.class).build();
  public static final XMLAttributeDeclaration TIME_DELTA = XMLNodeMetadataBuilder.attribute("timeDelta", String.class).build();

  public String getDefaultElementName() {
    return "TIMEOUT";
  }

  public BranchType getType() {
    return BranchType.TIMEOUT;
  }
}
