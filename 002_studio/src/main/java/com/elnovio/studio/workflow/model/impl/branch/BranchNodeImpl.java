/*
 * Gives a workflow branch, held as an XML DOM element under its source step, its shared behaviour.
 * Each attribute is read and written through StudioDomUtil, with writes going through the module's
 * project, and the id, resource id and layout key are derived from the parent step and other
 * attributes.
 */
package com.elnovio.studio.workflow.model.impl.branch;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.impl.DomTagValueBase;
import com.elnovio.studio.workflow.model.xml.ArrowUI;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.util.xml.GenericAttributeValue;

public abstract class BranchNodeImpl extends DomTagValueBase  implements Branch {

  public String getResourceId() {
    final Step fromStep = getFromStep();
    // Null when the branch has no parent step; otherwise step "wf.review" and id "ok" give
    // "wf.review.ok".
    return fromStep == null ? null : fromStep.getResourceId() + "." + getId();
  }

  public Step getFromStep() {
    return (Step) getParent();
  }

  public ArrowUI getArrowUI() {
    final Workflow workflow = getFromStep().getWorkflow();
    return workflow.getLayout().getArrow(getLayoutId());
  }

  public void setId(final String id) {
    StudioDomUtil.set(getModule().getProject(), getIdAttr(), id);
  }

  public abstract GenericAttributeValue<String> getIdAttr();

  public String getId() {
    final String id = StudioDomUtil.get(getIdAttr());
    // With no id attribute, the target step name stands in as the id.
    if (id == null) {
      return getNextStep();
    } else {
      return id;
    }
  }

  public void setDesc(final String desc) {
    StudioDomUtil.set(getModule().getProject(), getDescAttr(), desc);
  }

  public String getDesc() {
    return StudioDomUtil.get(getDescAttr());
  }

  public void setNextStep(final String nextStep) {
    StudioDomUtil.set(getModule().getProject(), getNextStepAttr(), nextStep);
  }

  public String getNextStep() {
    return StudioDomUtil.get(getNextStepAttr());
  }

  public String getLayoutId() {
    String layoutId = StudioDomUtil.get(getLayoutIdAttr());
    // The first read stores the generated key, so getArrowUI keeps finding the same arrow.
    if (layoutId == null) {
      layoutId = Integer.toString(hashCode());
      StudioDomUtil.set(getModule().getProject(), getLayoutIdAttr(), layoutId);
    }
    return layoutId;
  }

}
