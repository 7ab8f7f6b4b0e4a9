/*
 * Edits process-wide settings. The form shows the workflow type and version as read-only fields,
 * and lets the user change the maximum number of immediate steps and a locale expression.
 * generateMainPanel builds the form and keeps the two editable widgets in fields. commitChanges
 * reads them back, so it relies on the panel having been built. The view's resource is the process
 * node itself.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowNumberField;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowProcessRootResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.commons.lang.ObjectUtils;

public class WorkflowProcessView extends AbstractWorkflowView
{
  private WorkflowNumberField _maxImmediateSteps;
  private WorkflowProcessRootResourceTree _resourceTree;
  private GosuField _locale;

  public WorkflowProcessView(WorkflowProcessController controller, WorkflowProcessRootResourceTree resourceTree)
  {
    super(controller);
    _resourceTree = resourceTree;
  }

  public String getDisplayName()
  {
    // The tab title is the process's resource ID.
    return getWorkflowProcess().getResourceId();
  }

  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow.png");
  }

  protected JComponent generateMainPanel()
  {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);

    WorkflowNode workflowProcess = getWorkflowProcess();
    fields.addReadOnlyTextField(StudioDisplayKeys.instance().resolve("WorkflowProcessView.Workflow_Type", new String[0]), workflowProcess.getSubType(), 1);
    fields.addReadOnlyTextField(StudioDisplayKeys.instance().resolve("WorkflowProcessView.Version__", new String[0]), workflowProcess.getVersionString(), 1);
    // The current int value is boxed to seed the numeric field.
    _maxImmediateSteps = fields.addIntField(StudioDisplayKeys.instance().resolve("WorkflowProcessView.Max_Immediate_Steps", new String[0]), new Integer(workflowProcess.getMaxImmediateSteps()), true, 1);

    // The locale is edited as a Gosu expression against the view's local symbols.
    _locale = fields.addGosuField(StudioDisplayKeys.instance().resolve("WorkflowProcessView.Locale", new String[0]), workflowProcess.getLocale(), getLocalSymbols(), 1, false, false);

    return fields.wrapInScrollPane();

  }

  public void commitChanges() throws IOException
  {
    WorkflowNode process = getWorkflowProcess();
    // Overwrites the setting on every commit, with no check for a change.
    process.setMaxImmediateSteps(_maxImmediateSteps.getIntValue());

    // Trimming first means input like "   " becomes "" and is then stored as null, which clears
    // the locale instead of saving whitespace.
    String locale = _locale.getText().trim();
    if (ObjectUtils.equals("", locale))
    {
      locale = null;
    }
    process.setLocale(locale);
  }

  public WorkflowResource getWorkflowResource()
  {
    return getWorkflowProcess();
  }

  public WorkflowProcessRootResourceTree getResourceTree()
  {
    return _resourceTree;
  }

}
