package com.elnovio.studio.workflow.model;

import com.elnovio.studio.workflow.model.xml.Assert;
import com.elnovio.studio.workflow.model.xml.BoxUI;
import com.elnovio.studio.workflow.model.xml.Enter;
import com.elnovio.studio.workflow.model.xml.Event;
import com.elnovio.studio.workflow.model.xml.Exit;
import com.elnovio.studio.workflow.model.xml.Notification;
import com.elnovio.studio.workflow.model.xml.StepLocalization;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A workflow step element. The id attribute is required, and Workflow.getStep matches it ignoring
 * case, so ids that differ only in case find the first such step.
 */
public interface Step extends WorkflowResource {
  /**
   * Step kinds. Which branch kinds a step allows is asked through supportsBranchType.
   */
  enum StepType {
    MANUAL, AUTO, MESSAGE, ACTIVITY, OUTCOME
  }
  /** Returns the value of the id child */
  @Required
  @Attribute("id")
  @NotNull
  GenericAttributeValue<String> getId();

  /** Returns the value of the desc child */
  @Attribute("desc")
  @NotNull
  GenericAttributeValue<String> getDesc();

  /** Returns the value of the StepLocalization child */
  @SubTagList("StepLocalization")
  @NotNull
  List<StepLocalization> getStepLocalizations();

  /** Adds new child to the StepLocalization collection */
  @SubTagList("StepLocalization")
  StepLocalization addStepLocalization();

  /** Returns the value of the layoutid child */
  @Attribute("layoutid")
  @NotNull
  GenericAttributeValue<String> getLayoutid();

  /** Returns the list of Assert children */
  @SubTagList("Assert")
  @NotNull
  List<Assert> getAsserts();

  /** Adds new child to the Assert collection (@SubTagList accessor) */
  @SubTagList("Assert")
  Assert addAssert();

  /** Returns the value of the Enter child */
  @SubTag("Enter")
  @NotNull
  Enter getEnter();

  /** Returns the list of Event children */
  @SubTagList("Event")
  @NotNull
  List<Event> getEvents();

  /** Adds new child to the Event collection (@SubTagList accessor) */
  @SubTagList("Event")
  Event addEvent();

  /** Returns the list of Notification children */
  @SubTagList("Notification")
  @NotNull
  List<Notification> getNotifications();

  /** Adds new child to the Notification collection (@SubTagList accessor) */
  @SubTagList("Notification")
  Notification addNotification();

  /** Returns the value of the Exit child */
  @SubTag("Exit")
  @NotNull
  Exit getExit();

  List<Branch> getAllBranches();

  StepType getType();

  /**
   * Workflow.removeStep walks these branches to delete them or point them back at their own source
   * step before the step goes away.
   */
  List<Branch> getAllIncomingBranches();
  boolean hasIncomingBranches();

  boolean isStartStep();

  BoxUI getBoxUI();

  Workflow getWorkflow();

  /**
   * Workflow.renameStep delegates straight to this method.
   */
  void renameStepId(String id);

  /**
   * Check these before calling moveBranchUp or moveBranchDown.
   */
  boolean canMoveBranchUp(Branch branch);
  boolean canMoveBranchDown(Branch branch);

  Branch moveBranchUp(Branch branch);
  Branch moveBranchDown(Branch branch);

  /**
   * Workflow.removeStep calls this on the source step of each incoming branch when branches are to
   * be deleted.
   */
  void removeBranch(Branch branch);

  boolean supportsBranchType(Branch.BranchType type);

  Branch getBranch(String id);

  Event addNewEvent();

  /**
   * Looks up the localization child for the given locale.
   */
  StepLocalization getLocalization(String locale);
}
