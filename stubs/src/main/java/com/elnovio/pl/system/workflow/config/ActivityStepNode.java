// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class ActivityStepNode extends StepNode {
  public static final XMLChildListDeclaration<ActivityNode> ACTIVITYS = XMLNodeMetadataBuilder.childList("Activity", ActivityNode.class).build();

  public String getDefaultElementName() {
    return "ActivityStep";
  }

  public StepType getType() {
    return StepType.ACTIVITY;
  }
}
