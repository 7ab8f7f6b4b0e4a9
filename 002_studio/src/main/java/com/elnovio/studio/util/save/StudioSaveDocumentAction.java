/*
 * Wraps another action so that, when an editor is present, its pending edits are committed and
 * every registered on-save action is applied to the editor's document before the wrapped action
 * runs.
 */
package com.elnovio.studio.util.save;

import com.elnovio.studio.init.WrappedAction;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class StudioSaveDocumentAction extends WrappedAction
{
  public StudioSaveDocumentAction(AnAction delegate)
  {
    super(delegate);
  }

  @Override
  public void actionPerformed(AnActionEvent e)
  {
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    Project project = e.getData(CommonDataKeys.PROJECT);
    if (editor != null)
    {
      // The commit needs a project; without one, the on-save actions still run.
      if(project != null) {
        MDUIUtils.forceCommitIfEditing(project, editor.getDocument());
      }
      OnSaveAction.Registry.applyAll(editor.getDocument());
    }
    super.actionPerformed(e);
  }

}
