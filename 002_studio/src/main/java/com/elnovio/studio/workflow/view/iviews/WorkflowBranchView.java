/*
 * Base form for one branch: its id, from step, target step combo, arrow visibility combo,
 * description, any subclass fields and the execution script. generateMainPanel reloads the branch
 * from the current process before filling the form. commitChanges writes the combos, description
 * and script back to the branch. tryToSetComboBoxValue keeps the model and the canvas arrow in
 * step when either combo changes.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.workflow.StepUtil;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.view.canvas.WorkflowArrow;
import com.elnovio.studio.workflow.view.canvas.WorkflowBox;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowScriptEditor;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class WorkflowBranchView extends AbstractWorkflowView {
  /**
   * Replaced by a fresh lookup in generateMainPanel and by setBranch; every other member reads
   * this field or getBranch().
   */
  protected Branch _branch;
  // UI components
  private JTextField _description;
  private JComboBox _nextStep;
  private JComboBox _arrowVisible;
  private WorkflowScriptEditor _onExecute;

  public WorkflowBranchView(StudioEditor editor, WorkflowProcessController controller, Branch branch) {
    super(editor, controller);
    _branch = branch;
  }

  @Override
  protected JComponent generateMainPanel() {
    // Three columns: the id, description and script fields span all three, while the from, to and
    // arrows fields take one each.
    WorkflowFieldsPanel wfFieldsPanel = new WorkflowFieldsPanel(this, 3);
    // Re-fetch the branch from its parent step in the current process
    _branch = getWorkflowProcess().getStep(StudioDomUtil.get(_branch.getFromStep().getId())).getBranch(_branch.getId());

    wfFieldsPanel.addReadOnlyTextField(WorkflowBundle.message("WorkflowBranch.View.BranchID"),
      _branch.getId(), 3);
    wfFieldsPanel.addReadOnlyTextField(WorkflowBundle.message("WorkflowBranch.View.From"),
      StepUtil.getDisplayName(_branch.getFromStep()), 1);
    _nextStep = wfFieldsPanel.addStepIdComboBox(WorkflowBundle.message("WorkflowBranch.View.To"), _branch.getNextStep(), true, 1);
    // The combo holds the strings "true" and "false", which commitChanges parses back with
    // Boolean.valueOf.
    _arrowVisible = wfFieldsPanel.addComboBox(WorkflowBundle.message("WorkflowBranch.View.Arrows"),
      Boolean.toString(_branch.getArrowUI().isVisible()),
      new String[] { Boolean.TRUE.toString(), Boolean.FALSE.toString()}, true, 1);
    _description = wfFieldsPanel.addStretchyTextField(WorkflowBundle.message("WorkflowBranch.View.Description"),
      _branch.getDesc(), 3);

    // Subclass fields come after the description and before the execution editor.
    addExtraFields(wfFieldsPanel);

    // The editor is bound to the branch itself, and commitChanges stores its text with
    // branch.setText.
    _onExecute = wfFieldsPanel.addGosuEditor(WorkflowBundle.message("WorkflowBranch.View.Execution"), _branch, 3);

    return wfFieldsPanel.wrapInScrollPane();
  }

  protected void addExtraFields(WorkflowFieldsPanel fieldsPanel) {
    // does nothing unless overridden
  }

  @Override
  public void commitChanges() {
    Branch branch = getBranch();
    // The next step is stored as the id string of the selected Step.
    branch.setNextStep(StudioDomUtil.get(((Step) _nextStep.getSelectedItem()).getId()));
    // The description is written only when the field or the stored value is non-empty.
    if (!StringUtils.isEmpty(_description.getText()) || !StringUtils.isEmpty(branch.getDesc())) {
      branch.setDesc(_description.getText());
    }
    branch.getArrowUI().setVisible(Boolean.valueOf((String) _arrowVisible.getSelectedItem()));
    branch.setText(_onExecute.getText());
  }

  public boolean tryToSetComboBoxValue(JComboBox comboBox, Object newSelection) {
    // The combos are compared by identity against this view's own fields.
    if (comboBox == _nextStep) {
      // Reset with id which has to exist
      _branch.setId(_branch.getId());
      // Accepts either a Step or a string that is looked up through the process's getStep.
      Step trueNewSelection = newSelection instanceof Step ? (Step) newSelection : getWorkflowProcess().getStep((String) newSelection);
      _branch.setNextStep(StudioDomUtil.get(trueNewSelection.getId()));

      // Point the arrow at the new target and make it visible
      WorkflowArrow arrow = (WorkflowArrow) getController().getCanvas().getShape(getBranch());
      // The target box may be null, which is handled below. The arrow may also be null, in which
      // case only the model is updated.
      WorkflowBox toBox = (WorkflowBox) getController().getCanvas().getShape(trueNewSelection);
      if (arrow != null) {
        arrow.setToBox(toBox);
      }
      // Visibility is set to true even when no target box exists; in that case the combo shows
      // "true" but is then disabled.
      _branch.getArrowUI().setVisible(true);
      if (arrow != null) {
        arrow.cleanUpGeometry();
      }

      // Set correct value for arrow visibility checkbox combo box
      _arrowVisible.setSelectedItem(Boolean.toString(_branch.getArrowUI().isVisible()));
      if (toBox == null) {
        // No to-box means no arrow
        _arrowVisible.setEnabled(false);
      } else {
        _arrowVisible.setEnabled(true);
      }
      return true;
    } else if (comboBox == _arrowVisible) {
      WorkflowArrow arrow = (WorkflowArrow) getController().getCanvas().getShape(getBranch());
      // Can't set visibility without an arrow
      if (arrow == null) {
        return false;
      }
      // Any value other than the exact string "true", including null, counts as false.
      boolean newSelectionBool = Boolean.TRUE.toString().equals(newSelection);
      _branch.getArrowUI().setVisible(newSelectionBool);
      arrow.cleanUpGeometry();
      // Returns false if the model did not take the requested visibility.
      return (newSelectionBool == _branch.getArrowUI().isVisible());
    } else {
      // Combos not owned by this view are accepted unchanged.
      return true;
    }
  }

  @Override
  public String getDisplayName() {
    // A branch without a from step has no display name.
    final Step fromStep = _branch.getFromStep();
    if (fromStep == null) {
      return null;
    }
    // If the id equals the next step, the label uses that step's display name resolved through the
    // controller; otherwise it uses the raw id. For example, from step "Review", id "approve" and
    // next step "approve" gives "Review: " plus the approve step's display name.
    if (_branch.getId().equals(_branch.getNextStep())) {
      return StepUtil.getDisplayName(fromStep) + ": " + StepUtil.getDisplayName(getController(), _branch.getId());
    }
    return StepUtil.getDisplayName(fromStep) + ": " + _branch.getId();
  }

  public Branch getBranch() {
    return _branch;
  }

    /**
     * generateMainPanel still replaces this value with the node found in the current process.
     */
    public void setBranch(Branch branch) {
      _branch = branch;
    }

  public WorkflowResource getWorkflowResource() {
    // The branch itself serves as the workflow resource.
    return _branch;
  }
}
