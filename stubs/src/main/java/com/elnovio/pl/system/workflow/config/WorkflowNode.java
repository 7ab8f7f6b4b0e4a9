// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkflowNode extends PLXMLNode implements WorkflowResource {
  public static final XMLAttributeDeclaration SUBTYPE = XMLNodeMetadataBuilder.attribute("subtype", String.class).build();
  public static final XMLAttributeDeclaration LOCALE = XMLNodeMetadataBuilder.attribute("locale", String.class).build();
  public static final XMLAttributeDeclaration MAXIMMEDIATESTEPS = XMLNodeMetadataBuilder.attribute("maxImmediateSteps", Integer.class).build();
  public static final XMLAttributeDeclaration VERSION = XMLNodeMetadataBuilder.attribute("version", Integer.class).build();
  public static final XMLChildListDeclaration<StepNode> STEPS = XMLNodeMetadataBuilder.childList("Step", StepNode.class).build();
  public static final XMLChildElementDeclaration<ContextNode> CONTEXT = XMLNodeMetadataBuilder.childElement("Context", ContextNode.class).build();
  public static final XMLChildElementDeclaration<StartNode> START = XMLNodeMetadataBuilder.childElement("Start", StartNode.class).build();
  public static final XMLChildElementDeclaration<FinishNode> FINISH = XMLNodeMetadataBuilder.childElement("Finish", FinishNode.class).build();
  public static final XMLChildElementDeclaration<LayoutNode> LAYOUT = XMLNodeMetadataBuilder.childElement("Layout", LayoutNode.class).build();

  public String getDefaultElementName() {
    return "Workflow";
  }

  public String getSubType() {
    return getAttributeValue(SUBTYPE);
  }

  public void setSubType(String value) {
    setAttributeValue(SUBTYPE, value);
  }

  public String getLocale() {
    return getAttributeValue(LOCALE);
  }

  public void setLocale(String value) {
    setAttributeValue(LOCALE, value);
  }

  public int getMaxImmediateSteps() {
    String value = getAttributeValue(MAXIMMEDIATESTEPS);
    return value == null ? 0 : Integer.parseInt(value);
  }

  public void setMaxImmediateSteps(int value) {
    setAttributeValue(MAXIMMEDIATESTEPS, String.valueOf(value));
  }

  private File _sourceFile;

  public File getSourceFile() {
    return _sourceFile;
  }

  public void setSourceFile(File sourceFile) {
    _sourceFile = sourceFile;
  }

  public String getResourceId() {
    String subtype = getSubType();
    return getVersionString() == null ? subtype : subtype + "." + getVersionString();
  }

  public String getVersionString() {
    return getAttributeValue(VERSION);
  }

  public ContextNode getContext() {
    return getChildElement(CONTEXT);
  }

  public StartNode getStart() {
    return getChildElement(START);
  }

  public FinishNode getFinish() {
    return getChildElement(FINISH);
  }

  public String getFinishText() {
    FinishNode finish = getFinish();
    return finish == null ? null : finish.getText();
  }

  public LayoutNode getLayoutNode() {
    return getChildElement(LAYOUT);
  }

  public List<StepNode> getAllSteps() {
    return new ArrayList<StepNode>(getChildList(STEPS));
  }

  public StepNode getStep(String id) {
    for (StepNode step : getChildList(STEPS)) {
      if (id != null && id.equals(step.getId())) {
        return step;
      }
    }
    return null;
  }

  public StepNode addStep(StepNode step, PLXMLNode beforeThisNode) {
    addChildElement(STEPS, step);
    return step;
  }

  public boolean canMoveUp(StepNode step) {
    return getChildList(STEPS).indexOf(step) > 0;
  }

  public boolean canMoveDown(StepNode step) {
    List<StepNode> steps = getChildList(STEPS);
    int i = steps.indexOf(step);
    return i >= 0 && i < steps.size() - 1;
  }

  public void moveStepUp(StepNode step) {
    List<StepNode> steps = getChildList(STEPS);
    int i = steps.indexOf(step);
    if (i > 0) {
      removeChildElement(step);
      addChildElementBefore(step, steps.get(i - 1));
    }
  }

  public void moveStepDown(StepNode step) {
    List<StepNode> steps = getChildList(STEPS);
    int i = steps.indexOf(step);
    if (i >= 0 && i < steps.size() - 1) {
      StepNode next = steps.get(i + 1);
      removeChildElement(next);
      addChildElementBefore(next, step);
    }
  }

  /**
   * Removes the step; with deleteBranches also the branches of other steps that lead to it.
   */
  public void removeStep(StepNode step, boolean deleteBranches) {
    removeChildElement(step);
    if (deleteBranches) {
      for (StepNode other : getAllSteps()) {
        for (BranchNode branch : other.getAllBranches()) {
          if (step.getId() != null && step.getId().equals(branch.getNextStep())) {
            other.removeBranch(branch);
          }
        }
      }
    }
  }

  /**
   * Gives the step a new id, and points the branches and the start that named it at the new one.
   */
  public void renameStep(StepNode step, String newId) {
    String oldId = step.getId();
    step.setId(newId);
    for (StepNode other : getAllSteps()) {
      for (BranchNode branch : other.getAllBranches()) {
        if (oldId != null && oldId.equals(branch.getNextStep())) {
          branch.setNextStep(newId);
        }
      }
    }
    StartNode start = getStart();
    if (start != null && oldId != null && oldId.equals(start.getFirstStep())) {
      start.setFirstStep(newId);
    }
  }

  /**
   * The node of this tree that starts on the given line, or null.
   */
  public Object findNode(FileNameAndLineNumber line) {
    return findNode(this, line.getLineNumber());
  }

  private static PLXMLNode findNode(PLXMLNode node, int lineNumber) {
    if (node.getLocation() != null && node.getLocation().getLineNumber() == lineNumber) {
      return node;
    }
    for (PLXMLNode child : node.getChildren()) {
      PLXMLNode found = findNode(child, lineNumber);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  public void setFinishText(String script) {
    getOrCreateChildElement(FINISH).setText(script);
  }
}
