// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;


public class FinishNode extends WorkflowResourceNode {

  public String getDefaultElementName() {
    return "Finish";
  }
}
