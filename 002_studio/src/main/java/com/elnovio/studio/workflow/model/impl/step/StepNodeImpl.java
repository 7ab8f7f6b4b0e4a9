/*
 * Backs a workflow step stored as an XML tag inside a Workflow DOM element. Branches are found by
 * scanning the step's child tags for Branch DOM elements in document order, and that order drives
 * the move checks and moves. Incoming branches and renames are resolved by scanning every step's
 * branches for a next-step value that matches this step's id, ignoring case.
 */
package com.elnovio.studio.workflow.model.impl.step;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Branch.BranchType;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.BoxUI;
import com.elnovio.studio.workflow.model.xml.Event;
import com.elnovio.studio.workflow.model.xml.Layout;
import com.elnovio.studio.workflow.model.xml.StepLocalization;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class StepNodeImpl implements Step {

  public String getResourceId() {
    if (getWorkflow() == null) {
      return null;
    }
    // The parts are joined with a dot, so workflow "wf" and step id "review" give "wf.review".
    return getWorkflow().getResourceId() + "." + StudioDomUtil.get(getId());
  }

  public Workflow getWorkflow() {
    return (Workflow) getParent();
  }

  public List<Branch> getAllBranches() {
    final List<Branch> result = new ArrayList<>();

    // Only direct child tags count, and any that do not map to a Branch are skipped.
    for (XmlTag childXmlTag : getXmlTag().getSubTags()) {
      final DomElement childDomElement = DomUtil.getDomElement(childXmlTag);
      if (childDomElement instanceof Branch) {
        result.add((Branch) childDomElement);
      }
    }
    return result;
  }

  public boolean canMoveBranchUp(final Branch branch) {
    final List<Branch> branches = getAllBranches();
    // The underlying XML tags are compared, not the wrapper objects. A sole branch is both first
    // and last, so it can move neither way.
    return !branches.isEmpty() && (branch.getXmlTag() != branches.get(0).getXmlTag());
  }

  public boolean canMoveBranchDown(final Branch branch) {
    final List<Branch> branches = getAllBranches();
    return !branches.isEmpty() && (branch.getXmlTag() != branches.get(branches.size() - 1).getXmlTag());
  }

  public boolean isStartStep() {
    final Workflow workflowNode = getWorkflow();
    // True only when the start names a non-empty first step equal to this id, compared
    // case-sensitively.
    return !StringUtils.isEmpty(StudioDomUtil.get(workflowNode.getStart().getFirstStep())) &&
        StringUtils.equals(StudioDomUtil.get(workflowNode.getStart().getFirstStep()), StudioDomUtil.get(getId()));
  }

  private Branch getFirstBranch() {
    return getAllBranches().get(0);
  }

  public BoxUI getBoxUI() {
    final Layout layout = getWorkflow().getLayout();
    return layout.getBox(getOrCreateLayoutId());
  }

  private String getOrCreateLayoutId() {
    // A missing key is set to the hash code and saved, so getBoxUI keeps finding one box.
    String layoutId = StudioDomUtil.get(getLayoutid());
    if (layoutId == null) {
      layoutId = Integer.toString(hashCode());
      final String finalLayoutId = layoutId;
      StudioDomUtil.set(getWorkflow().getModule().getProject(), getLayoutid(), finalLayoutId);
    }
    return layoutId;
  }

  public void removeBranch(final Branch branch) {
    // getArrowUI reads the branch's layout id and parent, so the arrow is removed before the
    // branch is undefined.
    getWorkflow().getLayout().removeArrow(branch.getArrowUI());
    ExecutionUtil.runWriteAction(getModule().getProject(), branch::undefine);
  }

  public Branch moveBranchUp(final Branch branch) {
    // The branch comes back unchanged when it is already first.
    if (!canMoveBranchUp(branch)) {
      return branch;
    }

    final XmlTag xmlTag = branch.getXmlTag();
    final XmlTag parentTag = xmlTag.getParentTag();
    Branch newElement = branch;
    if (parentTag != null) {
      // Whitespace and other non-tag siblings are skipped. A copy is inserted before the earlier
      // tag and the old tag is deleted, so callers must use the returned branch, which wraps the
      // copy.
      final XmlTag siblingTag = getPrevSiblingXmlTag(xmlTag);
      if (siblingTag != null) {
        final XmlTag newXmlTag = (XmlTag) parentTag.addBefore(xmlTag, siblingTag);
        xmlTag.delete();
        newElement = (Branch) DomUtil.getDomElement(newXmlTag);
      }
    }
    return newElement;
  }

  public Branch moveBranchDown(final Branch branch) {
    if (!canMoveBranchDown(branch)) {
      return branch;
    }

    final XmlTag xmlTag = branch.getXmlTag();
    final XmlTag parentTag = xmlTag.getParentTag();
    Branch newElement = branch;
    if (parentTag != null) {
      // Mirrors moveBranchUp, placing the copy after the next tag.
      final XmlTag siblingTag = getNextSiblingXmlTag(xmlTag);
      if (siblingTag != null) {
        final XmlTag newXmlTag = (XmlTag) parentTag.addAfter(xmlTag, siblingTag);
        xmlTag.delete();
        newElement = (Branch) DomUtil.getDomElement(newXmlTag);
      }
    }
    return newElement;
  }

  private XmlTag getPrevSiblingXmlTag(XmlTag xmlTag) {
    PsiElement prevSibling = xmlTag.getPrevSibling();
    while (prevSibling != null) {
      if (prevSibling instanceof XmlTag) {
        return (XmlTag) prevSibling;
      }
      prevSibling = prevSibling.getPrevSibling();
    }
    return null;
  }

  private XmlTag getNextSiblingXmlTag(XmlTag xmlTag) {
    PsiElement nextSibling = xmlTag.getNextSibling();
    while (nextSibling != null) {
      if (nextSibling instanceof XmlTag) {
        return (XmlTag) nextSibling;
      }
      nextSibling = nextSibling.getNextSibling();
    }
    return null;
  }

  @Override
  public boolean supportsBranchType(BranchType branchType) {
    return stepTypeSupportsBranchType(getType(), branchType);
  }

  @Override
  public void renameStepId(String newId) {
    final Project project = getWorkflow().getModule().getProject();

    // Branch targets and the start step are updated while getId still holds the old id, and the id
    // is set last, because every comparison above reads it.
    ExecutionUtil.runWriteAction(project, () -> {
      final Workflow workflowNode = getWorkflow();
      //need to update incoming branches
      for (Step step : workflowNode.getSteps()) {
        for (Branch branch : step.getAllBranches()) {
          // This step's own self-pointing branches are renamed too.
          if (branch.getNextStep().equalsIgnoreCase(StudioDomUtil.get(getId()))) {
            branch.setNextStep(newId);
          }
        }
      }

      if (isStartStep()) {
        StudioDomUtil.set(project, workflowNode.getStart().getFirstStep(), newId);
      }


      //need to update step id
      StudioDomUtil.set(project, getId(), newId);
    });
  }


  @Override
  public List<Branch> getAllIncomingBranches() {
    final ArrayList<Branch> branches = new ArrayList<>();
    for (Step step : getWorkflow().getSteps()) {
      // Self-loops are excluded here, unlike in renameStepId.
      if (step != this) {
        for (Branch branch : step.getAllBranches()) {
          if (branch.getNextStep().equalsIgnoreCase(StudioDomUtil.get(getId()))) {
            branches.add(branch);
          }
        }
      }
    }
    return branches;
  }

  @Override
  public boolean hasIncomingBranches() {
    for (Step curStep : getWorkflow().getSteps()) {
      for (Branch branch : curStep.getAllBranches()) {
        // Same test as getAllIncomingBranches, but it stops at the first match.
        if (curStep != this && branch.getNextStep().equalsIgnoreCase(StudioDomUtil.get(getId()))) {
          return true;
        }
      }
    }
    return false;
  }

  public StepLocalization getLocalization(final String locale) {
    for (StepLocalization localization : getStepLocalizations()) {
      // Locale must be non-null; the match ignores case, so "EN" finds "en".
      if (locale.equalsIgnoreCase(StudioDomUtil.get(localization.getLocale()))) {
        return localization;
      }
    }
    return null;
  }

  @Override
  public Branch getBranch(final String id) {
    for (Branch branch : getAllBranches()) {
      // A branch without an id attribute matches by its next step name; the first match wins.
      if (StringUtils.equalsIgnoreCase(branch.getId(), id)) {
        return branch;
      }
    }
    return null;
  }

  @Override
  public Event addNewEvent() {
    return addEvent();
  }


  /**
   * A null or unlisted step type falls through to the final case and allows only GO.
   */
  public static boolean stepTypeSupportsBranchType(StepType stepType, final BranchType branchType) {
    if (stepType == StepType.ACTIVITY) {
      //activity: triggers, go and timeouts
      return true;
    } else if(stepType == StepType.OUTCOME) {
      return false;
    } else if (stepType == StepType.MANUAL) {
      //manual: triggers and timeouts
      return branchType != BranchType.GO;
    } else {
      //auto steps (incl message): only go allowed
      return branchType == BranchType.GO;
    }
  }
}
