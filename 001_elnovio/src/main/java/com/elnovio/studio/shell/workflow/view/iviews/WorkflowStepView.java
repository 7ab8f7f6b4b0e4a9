/*
 * Builds the common form for a workflow step: a read-only ID, any subclass fields, a description,
 * an enter script and, except for outcome steps, an exit script. generateMainPanel first swaps the
 * held step for the process's current node with the same ID. After that, getStep, commitChanges
 * and the display name all use that node. commitChanges copies the widgets back and expects the
 * form to exist.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.workflow.StepUtil;
import com.elnovio.studio.shell.workflow.automation.IStepAutomator;
import com.elnovio.studio.shell.workflow.automation.StepAutomator;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.studio.util.StudioUtilities;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class WorkflowStepView extends AbstractWorkflowView implements IAutomatable
{
  private StepNode _step;
  private JTextField _description;
  private WorkflowScriptEditor _enterGosu;
  private WorkflowScriptEditor _exitGosu;

  protected WorkflowStepView(WorkflowProcessController controller, StepNode step)
  {
    super(controller);
    _step = step;
  }

  protected JComponent generateMainPanel()
  {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);

    // Pick up the current instance of this step from the process
    _step = getController().getWorkflowProcess().getStep(_step.getId());

    fields.addReadOnlyTextField(StudioDisplayKeys.instance().resolve("WorkflowStep.View.StepID", new String[0]), _step.getId(), 1);
    // Subclass fields go between the ID row and the description row.
    addAdditionalFields( fields );
    _description = fields.addStretchyTextField(StudioDisplayKeys.instance().resolve("WorkflowStep.View.Description", new String[0]), _step.getDesc(), 1);

    _enterGosu = fields.addGosuEditor(StudioDisplayKeys.instance().resolve("WorkflowStep.View.EnterScript", new String[0]), _step.getEnter(), getLocalSymbols(), 1);

    // Outcome steps get no exit editor, so _exitGosu stays null for them.
    if (!(_step instanceof OutcomeNode))
    {
      _exitGosu = fields.addGosuEditor(StudioDisplayKeys.instance().resolve("WorkflowStep.View.ExitScript", new String[0]), _step.getExit(), getLocalSymbols(), 1);
    }

    return fields.wrapInScrollPane();

  }

  /**
   * Hook for subclasses; it adds nothing by default.
   */
  protected void addAdditionalFields( WorkflowFieldsPanel panel )
  {
  }

  public void commitChanges() throws IOException
  {
    StepNode step = getStep();

    // Writes only when either side is non-empty. With a null description and an empty box, nothing
    // is written. With "old" stored and an empty box, "" is written and the text is cleared.
    if (!StringUtils.isEmpty(_description.getText()) || !StringUtils.isEmpty(step.getDesc()))
    {
      step.setAttributeValue(StepNode.DESC, _description.getText());
    }

    // The enter script follows the same rule, so it is not changed from null to "" on commit.
    if (!StringUtils.isEmpty(_enterGosu.getText()) || !StringUtils.isEmpty(step.getEnter()))
    {
      step.setEnter(_enterGosu.getText());
    }

    // Null only for outcome steps, which have no exit script to save.
    if (_exitGosu != null)
    {
      if (!StringUtils.isEmpty(_exitGosu.getText()) || !StringUtils.isEmpty(step.getExit()))
      {
        step.setExit(_exitGosu.getText());
      }
    }
  }

  @Override
  protected IScriptEditor getFocusedScriptEditor()
  {
    if (StudioUtilities.containsFocus(_enterGosu))
    {
      return _enterGosu;
    }

    if (StudioUtilities.containsFocus(_exitGosu))
    {
      return _exitGosu;
    }

    return null;
  }

  public String getDisplayName()
  {
    // The tab title is delegated to StepUtil and follows whichever step node is currently held.
    return StepUtil.getDisplayName(_step);
  }

  public StepNode getStep()
  {
    return _step;
  }

  public WorkflowResource getWorkflowResource()
  {
    return _step;
  }

  public IStepAutomator getAutomator()
  {
    // A new StepAutomator is created on each call and wrapped in a proxy typed as IStepAutomator.
    return SafeAutomatorProxy.get(IStepAutomator.class, new StepAutomator(this));
  }

}
