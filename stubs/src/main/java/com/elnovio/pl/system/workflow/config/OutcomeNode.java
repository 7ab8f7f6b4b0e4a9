// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;


public class OutcomeNode extends StepNode {

  public String getDefaultElementName() {
    return "Outcome";
  }

  public StepType getType() {
    return StepType.OUTCOME;
  }
}
