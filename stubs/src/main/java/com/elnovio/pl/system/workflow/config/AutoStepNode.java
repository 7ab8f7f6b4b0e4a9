// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;


public class AutoStepNode extends StepNode {

  public String getDefaultElementName() {
    return "AutoStep";
  }

  public StepType getType() {
    return StepType.AUTO;
  }
}
