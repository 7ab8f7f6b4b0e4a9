// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import gw.xml.parser2.PLXMLNode;

public class FinishNode extends PLXMLNode implements WorkflowResource {

  public String getDefaultElementName() {
    return "Finish";
  }

  public String getResourceId() {
    return ((WorkflowNode) getParent()).getResourceId() + "." + getElementName();
  }
}
