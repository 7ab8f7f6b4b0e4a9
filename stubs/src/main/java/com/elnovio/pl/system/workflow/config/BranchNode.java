// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public abstract class BranchNode extends PLXMLNode implements WorkflowResource {
  public static final XMLAttributeDeclaration ID = XMLNodeMetadataBuilder.attribute("id", String.class).build();
  public static final XMLAttributeDeclaration DESC = XMLNodeMetadataBuilder.attribute("desc", String.class).build();
  public static final XMLAttributeDeclaration TO = XMLNodeMetadataBuilder.attribute("nextStep", String.class).build();
  public static final XMLAttributeDeclaration LAYOUTID = XMLNodeMetadataBuilder.attribute("layoutid", String.class).build();

  public enum BranchType {
    GO, TIMEOUT, TRIGGER
  }

  public abstract BranchType getType();

  public String getId() {
    return getAttributeValue(ID);
  }

  public void setId(String value) {
    setAttributeValue(ID, value);
  }

  public String getNextStep() {
    return getAttributeValue(TO);
  }

  public void setNextStep(String value) {
    setAttributeValue(TO, value);
  }

  public StepNode getFromStep() {
    return (StepNode) getParent();
  }

  public String getResourceId() {
    StepNode step = getFromStep();
    return step == null ? getId() : step.getResourceId() + "." + getId();
  }

  /** The branch's arrow in the process's layout, found by the branch's layout id; both are made when missing. */
  public ArrowUINode getArrowUI() {
    if (getAttributeValue(LAYOUTID) == null) {
      setAttributeValue(LAYOUTID, Integer.toString(hashCode()));
    }
    return getFromStep().getWorkflowProcess().getOrCreateChildElement(WorkflowNode.LAYOUT).getArrow(getAttributeValue(LAYOUTID));
  }
}
