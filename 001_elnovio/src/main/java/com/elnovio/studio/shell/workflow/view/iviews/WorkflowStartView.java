/*
 * Edits the process start node through two controls: a combo box choosing the first step and a
 * start-script editor. generateMainPanel stacks the field form above the editor and keeps both
 * widgets in fields. commitChanges writes the selection and the script back. It skips any widget
 * that was never built. Automation gets a DetailAutomator wrapped in a proxy, and focus lookup
 * reports the script editor only while it holds focus.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.StartNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.workflow.automation.DetailAutomator;
import com.elnovio.studio.shell.workflow.automation.IDetailAutomator;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowStartResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class WorkflowStartView extends AbstractWorkflowView
{
  private JComboBox _firstStep;
  private GosuEditor _scriptEditor;
  private WorkflowStartResourceTree _resourceTree;

  public WorkflowStartView(WorkflowProcessController controller, WorkflowStartResourceTree resourceTree)
  {
    super(controller);
    _resourceTree = resourceTree;
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("WorkflowStartView._Start_", new String[0]);
  }

  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow_start.png");
  }

  protected JComponent generateMainPanel()
  {
    StartNode start = getWorkflowProcess().getStart();

    WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);

    // The combo box is preselected with the start node's current first-step ID.
    _firstStep = fields.addStepIdComboBox(StudioDisplayKeys.instance().resolve("WorkflowStartView.First_Step", new String[0]), start.getFirstStep(), true, 1);

    String scriptText = start.getText();
    String label = StudioDisplayKeys.instance().resolve("WorkflowStartView.Start_script", new String[0]);
    _scriptEditor = new WorkflowScriptEditor(label, scriptText, getLocalSymbols(), this, false);
    // Registers the editor under its visible label with the detail automator.
    DetailAutomator.tagGosuComponent(label, _scriptEditor);

    JPanel combinedPanel = new JPanel(new BorderLayout());
    combinedPanel.add(fields, BorderLayout.NORTH);
    // Added with no constraint, so it goes to BorderLayout's center and takes all space below the
    // fields.
    combinedPanel.add(_scriptEditor);

    return combinedPanel;
  }

  public void commitChanges() throws IOException
  {
    StartNode start = getWorkflowProcess().getStart();
    // Both null checks leave the first step unchanged. One covers a commit before the panel
    // exists, the other a combo box with nothing selected. The cast requires every item in the
    // combo box to be a StepNode.
    if (_firstStep != null && _firstStep.getSelectedItem() != null)
    {
      start.setFirstStep(((StepNode) _firstStep.getSelectedItem()).getId());
    }

    // The script is written only when the editor or the stored text is non-empty. An empty editor
    // over a null script therefore does not turn null into "". An empty editor over "x = 1" does
    // write "", clearing it.
    if (_scriptEditor != null && (!StringUtils.isEmpty(_scriptEditor.getText()) || !StringUtils.isEmpty(start.getText())))
    {
      start.setText(_scriptEditor.getText());
    }
  }

  public WorkflowResource getWorkflowResource()
  {
    return getWorkflowProcess().getStart();
  }

  @Override
  public WorkflowStartResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  @Override
  public IDetailAutomator getAutomator()
  {
    // A new automator is created and wrapped on each call.
    return SafeAutomatorProxy.get(IDetailAutomator.class, new DetailAutomator(this));
  }

  @Override
  protected IScriptEditor getFocusedScriptEditor()
  {
    // Returns null when focus is anywhere else, including in the first-step combo box.
    if (StudioUtilities.containsFocus(_scriptEditor))
    {
      return _scriptEditor;
    }
    return null;
  }
}
