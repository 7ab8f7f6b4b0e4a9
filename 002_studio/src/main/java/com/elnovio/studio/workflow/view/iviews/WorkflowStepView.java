/*
 * Base form for a step. It shows the read-only id, any fields a subclass adds through
 * addAdditionalFields, a description, and enter and exit script editors, then writes edited values
 * back in commitChanges. generateMainPanel looks the step up again by id in the controller's
 * process and replaces _step, so getStep and commits use that instance from then on. Outcome steps
 * get no exit editor. commitChanges reads _description and _enterGosu, so it depends on
 * generateMainPanel having run.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.workflow.StepUtil;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Outcome;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowScriptEditor;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class WorkflowStepView extends AbstractWorkflowView {

  protected WorkflowStepView(StudioEditor editor, WorkflowProcessController controller, Step step) {
    super(editor, controller);
    _step = step;
  }

  private Step _step;
  private JTextField _description;
  private WorkflowScriptEditor _enterGosu;
  private WorkflowScriptEditor _exitGosu;

  @Override
  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);
    //look the step up again in the workflow process by its id
    _step = getController().getWorkflowProcess().getStep(StudioDomUtil.get(_step.getId()));
    fields.addReadOnlyTextField(WorkflowBundle.message("WorkflowStep.View.StepID"), StudioDomUtil.get(_step.getId()), 1);
    // The subclass hook runs between the id and description fields, so extra fields appear in that
    // position.
    addAdditionalFields(fields);
    _description = fields.addStretchyTextField(WorkflowBundle.message("WorkflowStep.View.Description"), StudioDomUtil.get(_step.getDesc()), 1);
    _enterGosu = fields.addGosuEditor(WorkflowBundle.message("WorkflowStep.View.EnterScript"), _step.getEnter(), 1);
    // Outcomes get no exit editor, which leaves _exitGosu null, and commitChanges checks for that.
    if (!(_step instanceof Outcome)) {
      _exitGosu = fields.addGosuEditor(WorkflowBundle.message("WorkflowStep.View.ExitScript"), _step.getExit(), 1);
    }
    return fields.wrapInScrollPane();
  }

  /**
   * Empty by default, so a subclass that does not override it adds no fields.
   */
  protected void addAdditionalFields(WorkflowFieldsPanel panel) {
  }

  @Override
  public void commitChanges() {
    Step step = getStep();
    if (step.isValid()) {
      // The description is written only when either side is non-empty. For example, field "" with
      // stored "Approve" clears it to "", while field "" with nothing stored writes nothing.
      if (!StringUtils.isEmpty(_description.getText()) || !StringUtils.isEmpty(StudioDomUtil.get(step.getDesc()))) {
        StudioDomUtil.set(_step.getModule().getProject(), step.getDesc(), _description.getText());
      }
      // The same either-side-non-empty rule keeps an absent enter script from being created as
      // empty text.
      if (!StringUtils.isEmpty(_enterGosu.getText()) || !StringUtils.isEmpty(step.getEnter().getText())) {
        step.getEnter().setText(_enterGosu.getText());
      }
      // The null check covers outcome steps, which have no exit editor.
      if (_exitGosu != null && (!StringUtils.isEmpty(_exitGosu.getText()) || !StringUtils.isEmpty(step.getExit().getText()))) {
        step.getExit().setText(_exitGosu.getText());
      }
    }
  }

  public String getDisplayName() {
    // The title is computed from the current step by StepUtil.
    return StepUtil.getDisplayName(_step);
  }

  public Step getStep() {
    return _step;
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    return _step;
  }

}
