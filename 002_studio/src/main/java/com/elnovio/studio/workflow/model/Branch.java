/*
 * Describes a workflow branch: a text-valued DOM element and resource that links its source step
 * to a target step id, with a type, a description and a layout id. Typed getters and setters sit
 * beside the raw nextStep, desc and layoutid attribute accessors.
 */
package com.elnovio.studio.workflow.model;

import com.elnovio.studio.workflow.model.xml.ArrowUI;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface Branch extends WorkflowResource, DomTagValue {

  enum BranchType { GO, TRIGGER, TIMEOUT }

  ArrowUI getArrowUI();

  BranchType getType();

  Step getFromStep();

  void setId(String branchId);

  String getId();

  void setDesc(String value);

  String getDesc();

  void setNextStep(String destStepId);

  String getNextStep();

  String getLayoutId();

  /**
   * nextStep is marked required, so DOM validation flags a branch that lacks it.
   */
  @Required @Attribute ("nextStep") @NotNull GenericAttributeValue<String> getNextStepAttr();

  @Attribute ("desc") @NotNull GenericAttributeValue<String> getDescAttr();

  @Attribute ("layoutid") @NotNull GenericAttributeValue<String> getLayoutIdAttr();
}
