/*
 * Shows a step's localization panel as one of its companion tabs. The panel receives the step
 * node, an edit predicate and the controller's undo manager. commitChanges writes nothing itself.
 * Before an edit proceeds, the predicate asks the controller whether the process is editable or
 * can be made so, and it marks the process dirty when the answer is yes.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowStepLocalizationPanel;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowStepResourceTree;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.swing.ActionPredicate;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

public class WorkflowStepLocalizationView extends AbstractWorkflowView
{
  private WorkflowStepResourceTree _resourceTree;
  protected WorkflowStepLocalizationPanel _panel;
  private StepNode _step;

  public WorkflowStepLocalizationView(WorkflowProcessController controller, StepNode step, WorkflowStepResourceTree resourceTree)
  {
    super(controller);
    _step = step;
    _resourceTree = resourceTree;
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("WorkflowStepLocaleEditor.Title", new String[0]);
  }

  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow_localization.gif");
  }

  /**
   * Empty: this view has no widgets of its own to copy into the step node.
   */
  public void commitChanges() throws IOException
  {
  }

  public WorkflowStepResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  public WorkflowResource getWorkflowResource()
  {
    return _step;
  }

  protected JComponent generateMainPanel()
  {
    PromptPreFilter promptFilter = new PromptPreFilter()
    {
      public boolean acceptEdit()
      {
        // Short-circuit evaluation means tryToEdit is called only when the process is not already
        // editable.
        boolean result = getController().isEditable() || getController().tryToEdit();

        // The process is marked dirty only for accepted edits, so a refused edit leaves the dirty
        // state as it was.
        if (result)
        {
          getController().markDirty();
        }
        return result;
      }
    };

    ActionPredicate editPredicate = new ActionPredicate()
    {
      public boolean accept()
      {
        // Delegates to the filter, so the panel and the filter share one decision path.
        return promptFilter.acceptEdit();
      }
    };

    // The panel is kept in a field, and the same instance is returned as the tab content.
    _panel = WorkflowStepLocalizationPanel.create(_step, editPredicate, getController().getUndoManager());
    return _panel;
  }

}
