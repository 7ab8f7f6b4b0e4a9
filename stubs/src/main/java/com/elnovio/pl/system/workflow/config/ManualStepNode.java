// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;


public class ManualStepNode extends StepNode {

  public String getDefaultElementName() {
    return "ManualStep";
  }

  public StepType getType() {
    return StepType.MANUAL;
  }
}
