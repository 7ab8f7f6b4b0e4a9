/*
 * Implements workflow-level editing over the XML tree. It reorders step tags among their
 * neighbouring tags and removes a step together with its layout box and incoming branches. It also
 * looks steps up by id and reads and writes workflow attributes through the DOM utility. Moves
 * work on PSI tags and return the DOM element of the newly inserted tag.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.Finish;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class WorkflowImpl implements Workflow {

  /**
   * Joins the subtype and the version with the one-dot leader character U+2024.
   */
  public String getResourceId() {
    return StudioDomUtil.get(getSubtype()) + "\u2024" + StudioDomUtil.get(getVersion());
  }

  @Override
  public boolean canMoveUp(Step step) {
    XmlTag siblingTag = getPrevSiblingXmlTag(step.getXmlTag());
    return siblingTag != null &&
           !"Start".equals(siblingTag.getName()) &&
           !"Context".equals(siblingTag.getName());
  }

  @Override
  public boolean canMoveDown(Step step) {
    XmlTag siblingTag = getNextSiblingXmlTag(step.getXmlTag());
    return siblingTag != null &&
           !"Finish".equals(siblingTag.getName()) &&
           !"Layout".equals(siblingTag.getName());
  }

  public Step moveStepUp(Step step) {
    if (!canMoveUp(step)) {
      return step;
    }

    XmlTag xmlTag = step.getXmlTag();
    XmlTag parentTag = xmlTag.getParentTag();
    if (parentTag != null) {
      XmlTag siblingTag = getPrevSiblingXmlTag(xmlTag);
      if (siblingTag != null) {
        // Inserts a copy before the sibling and then deletes the original, so callers must keep
        // using the returned Step rather than the old one.
        XmlTag newXmlTag = (XmlTag) parentTag.addBefore(xmlTag, siblingTag);
        xmlTag.delete();
        return (Step) DomUtil.getDomElement(newXmlTag);
      }
    }
    return step;
  }

  public Step moveStepDown(Step step) {
    if (!canMoveDown(step)) {
      return step;
    }

    XmlTag xmlTag = step.getXmlTag();
    XmlTag parentTag = xmlTag.getParentTag();
    if (parentTag != null) {
      XmlTag siblingTag = getNextSiblingXmlTag(xmlTag);
      if (siblingTag != null) {
        // The same copy-then-delete move, this time placed after the next sibling tag.
        XmlTag newXmlTag = (XmlTag) parentTag.addAfter(xmlTag, siblingTag);
        xmlTag.delete();
        return (Step) DomUtil.getDomElement(newXmlTag);
      }
    }
    return step;
  }

  private XmlTag getPrevSiblingXmlTag(XmlTag xmlTag) {
    // Steps back past nodes that are not tags, such as whitespace, until it finds a tag; returns
    // null when no tag comes before.
    PsiElement sibling = xmlTag.getPrevSibling();
    while (sibling != null) {
      if (sibling instanceof XmlTag) {
        return (XmlTag) sibling;
      }
      sibling = sibling.getPrevSibling();
    }
    return null;
  }

  private XmlTag getNextSiblingXmlTag(XmlTag xmlTag) {
    PsiElement sibling = xmlTag.getNextSibling();
    while (sibling != null) {
      if (sibling instanceof XmlTag) {
        return (XmlTag) sibling;
      }
      sibling = sibling.getNextSibling();
    }
    return null;
  }

  @Override
  public void renameStep(Step step, String renamedValue) {
    step.renameStepId(renamedValue);
  }

  @Override
  public void removeStep(Step step, boolean deleteBranches) {

    // Each branch that arrives at this step is either deleted from its source step or redirected
    // back to that source step.
    for (Branch branch : step.getAllIncomingBranches()) {
      if (deleteBranches) {
        branch.getFromStep().removeBranch(branch);
      } else {
        branch.setNextStep(StudioDomUtil.get(branch.getFromStep().getId()));
        // A redirected branch becomes a loop on its source step, so its id is deduplicated against
        // that step's other branches.
        setBranchId(branch);
      }
    }

    // The layout box is removed before the step is undefined, while the step can still supply its
    // BoxUI.
    getLayout().removeBox(step.getBoxUI());
    ExecutionUtil.runWriteAction(getModule().getProject(), (Runnable) step::undefine);
  }

  @Override
  public String getFinishText() {
    Finish finish = getFinish();
    // Finish may be absent from the XML, and in that case the result is null rather than empty
    // text.
    return finish.exists() ? finish.getText() : null;
  }

  @Override
  public Step getStep(String id) {
    for (Step step : getSteps()) {
      // The id match ignores case; the first matching step is returned, and null when none
      // matches.
      if (StudioDomUtil.get(step.getId()).equalsIgnoreCase(id)) {
        return step;
      }
    }
    return null;
  }

  public String getLanguage() {
    return StudioDomUtil.get(getLanguageAttr());
  }

  public void setLanguage(String language) {
    StudioDomUtil.set(getModule().getProject(), getLanguageAttr(), language);
  }

  public String getLocale() {
    return StudioDomUtil.get(getLocaleAttr());
  }

  public void setLocale(String locale) {
    StudioDomUtil.set(getModule().getProject(), getLocaleAttr(), locale);
  }

  public Integer getMaxImmediateSteps() {
    return StudioDomUtil.get(getMaxImmediateStepsAttr());
  }

  public void setMaxImmediateSteps(int value) {
    StudioDomUtil.set(getModule().getProject(), getMaxImmediateStepsAttr(), value);
  }

  /**
   * Gathers the ids of the other branches on the same source step, then grows the id until it is
   * free; with siblings a and a_1, the id a becomes a_1_1.
   */
  private void setBranchId(Branch branch) {
    String defaultStepId = branch.getId();
    boolean done = false;
    List<String> branchIds = new ArrayList<>();
    for (Branch b : branch.getFromStep().getAllBranches()) {
      if (b != branch) {
        branchIds.add(b.getId());
      }
    }

    // Append "_1" until the id no longer clashes with a sibling branch, giving up after 50 tries
    for (int i = 0; !done && i < 50; i++) {
      if (branchIds.contains(defaultStepId)) {
        defaultStepId = defaultStepId + "_1";
      } else {
        done = true;
      }
    }
    branch.setId(defaultStepId);
  }

}
