// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.ArrayList;
import java.util.List;

public abstract class StepNode extends PLXMLNode implements WorkflowResource {
  public static final XMLAttributeDeclaration ID = XMLNodeMetadataBuilder.attribute("id", String.class).build();
  public static final XMLAttributeDeclaration DESC = XMLNodeMetadataBuilder.attribute("desc", String.class).build();
  public static final XMLAttributeDeclaration LAYOUTID = XMLNodeMetadataBuilder.attribute("layoutid", String.class).build();
  public static final XMLChildListDeclaration<AssertNode> ASSERTS = XMLNodeMetadataBuilder.childList("Assert", AssertNode.class).build();
  public static final XMLChildListDeclaration<EventNode> EVENTS = XMLNodeMetadataBuilder.childList("Event", EventNode.class).build();
  public static final XMLChildListDeclaration<NotificationNode> NOTIFICATIONS = XMLNodeMetadataBuilder.childList("Notification", NotificationNode.class).build();
  public static final XMLChildListDeclaration<StepLocalizationNode> LOCALIZATIONS = XMLNodeMetadataBuilder.childList("StepLocalization", StepLocalizationNode.class).build();
  public static final XMLChildListDeclaration<GoNode> GOS = XMLNodeMetadataBuilder.childList("Go", GoNode.class).build();
  public static final XMLChildListDeclaration<TriggerNode> TRIGGERS = XMLNodeMetadataBuilder.childList("TRIGGER", TriggerNode.class).build();
  public static final XMLChildListDeclaration<TimeoutNode> TIMEOUTS = XMLNodeMetadataBuilder.childList("TIMEOUT", TimeoutNode.class).build();
  public static final XMLChildElementDeclaration<EnterNode> ENTER = XMLNodeMetadataBuilder.childElement("Enter", EnterNode.class).build();
  public static final XMLChildElementDeclaration<ExitNode> EXIT = XMLNodeMetadataBuilder.childElement("Exit", ExitNode.class).build();

  public enum StepType {
    ACTIVITY, AUTO, MANUAL, MESSAGE, OUTCOME
  }

  public abstract StepType getType();

  public String getId() {
    return getAttributeValue(ID);
  }

  public void setId(String value) {
    setAttributeValue(ID, value);
  }

  public String getDesc() {
    return getAttributeValue(DESC);
  }

  public void setDesc(String value) {
    setAttributeValue(DESC, value);
  }

  public String getResourceId() {
    WorkflowNode process = getWorkflowProcess();
    return process == null ? getId() : process.getResourceId() + "." + getId();
  }

  public WorkflowNode getWorkflowProcess() {
    return (WorkflowNode) getParent();
  }

  public String getEnter() {
    EnterNode enter = getChildElement(ENTER);
    return enter == null ? null : enter.getText();
  }

  public String getExit() {
    ExitNode exit = getChildElement(EXIT);
    return exit == null ? null : exit.getText();
  }

  /** The step's box in the process's layout, found by the step's layout id; both are made when missing. */
  public BoxUINode getBoxUI() {
    if (getAttributeValue(LAYOUTID) == null) {
      setAttributeValue(LAYOUTID, Integer.toString(hashCode()));
    }
    return getWorkflowProcess().getOrCreateChildElement(WorkflowNode.LAYOUT).getBox(getAttributeValue(LAYOUTID));
  }

  public void addActivity(ActivityBaseNode activity) {
    addChild(activity);
  }

  public AssertNode addNewAssert() {
    AssertNode node = new AssertNode();
    addChildElement(ASSERTS, node);
    return node;
  }

  public EventNode addNewEvent() {
    EventNode node = new EventNode();
    addChildElement(EVENTS, node);
    return node;
  }

  public List<BranchNode> getAllBranches() {
    List<BranchNode> branches = new ArrayList<BranchNode>();
    branches.addAll(getChildList(GOS));
    branches.addAll(getChildList(TRIGGERS));
    branches.addAll(getChildList(TIMEOUTS));
    return branches;
  }

  public BranchNode getBranch(String id) {
    for (BranchNode branch : getAllBranches()) {
      if (id != null && id.equals(branch.getId())) {
        return branch;
      }
    }
    return null;
  }

  public void addBranch(BranchNode branch) {
    addChild(branch);
  }

  public void removeBranch(BranchNode branch) {
    removeChildElement(branch);
  }

  public boolean isStartStep() {
    WorkflowNode process = getWorkflowProcess();
    return process != null && process.getStart() != null && getId() != null && getId().equals(process.getStart().getFirstStep());
  }

  public boolean hasIncomingBranches() {
    WorkflowNode process = getWorkflowProcess();
    if (process == null) {
      return false;
    }
    for (StepNode step : process.getAllSteps()) {
      for (BranchNode branch : step.getAllBranches()) {
        if (getId() != null && getId().equals(branch.getNextStep())) {
          return true;
        }
      }
    }
    return false;
  }

  public StepLocalizationNode getLocalization(String locale) {
    for (StepLocalizationNode localization : getChildList(LOCALIZATIONS)) {
      if (locale != null && locale.equals(localization.getLocale())) {
        return localization;
      }
    }
    return null;
  }

  /**
   * Outcome steps have no branches; manual steps leave by triggers and timeouts; activity steps
   * by any branch; automatic and message steps by go branches.
   */
  public static boolean stepTypeSupportsBranchType(StepType stepType, BranchNode.BranchType branchType) {
    switch (stepType) {
      case OUTCOME:
        return false;
      case MANUAL:
        return branchType != BranchNode.BranchType.GO;
      case ACTIVITY:
        return true;
      default:
        return branchType == BranchNode.BranchType.GO;
    }
  }

  public boolean supportsBranchType(BranchNode.BranchType branchType) {
    return stepTypeSupportsBranchType(getType(), branchType);
  }

  private List<BranchNode> getBranchesOfKind(BranchNode branch) {
    List<BranchNode> result = new ArrayList<BranchNode>();
    for (BranchNode other : getAllBranches()) {
      if (other.getType() == branch.getType()) {
        result.add(other);
      }
    }
    return result;
  }

  public boolean canMoveBranchUp(BranchNode branch) {
    return getBranchesOfKind(branch).indexOf(branch) > 0;
  }

  public boolean canMoveBranchDown(BranchNode branch) {
    List<BranchNode> branches = getBranchesOfKind(branch);
    int i = branches.indexOf(branch);
    return i >= 0 && i < branches.size() - 1;
  }

  public void moveBranchUp(BranchNode branch) {
    List<BranchNode> branches = getBranchesOfKind(branch);
    int i = branches.indexOf(branch);
    if (i > 0) {
      removeChildElement(branch);
      addChildElementBefore(branch, branches.get(i - 1));
    }
  }

  public void moveBranchDown(BranchNode branch) {
    List<BranchNode> branches = getBranchesOfKind(branch);
    int i = branches.indexOf(branch);
    if (i >= 0 && i < branches.size() - 1) {
      BranchNode next = branches.get(i + 1);
      removeChildElement(next);
      addChildElementBefore(next, branch);
    }
  }

  public void setEnter(String script) {
    getOrCreateChildElement(ENTER).setText(script);
  }

  public void setExit(String script) {
    getOrCreateChildElement(EXIT).setText(script);
  }
}
