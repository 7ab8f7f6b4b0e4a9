// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.List;

public class TriggerNode extends BranchNode {
  public static final XMLAttributeDeclaration PERM = XMLNodeMetadataBuilder.attribute("permission", String.class).build();
  public static final XMLChildListDeclaration<AvailableNode> AVAILABLES = XMLNodeMetadataBuilder.childList("Available", AvailableNode.class).build();

  public String getDefaultElementName() {
    return "TRIGGER";
  }

  public BranchType getType() {
    return BranchType.TRIGGER;
  }

  public List<AvailableNode> getAvailabilityChecks() {
    return getChildList(AVAILABLES);
  }
}
