/*
 * Shared helpers for Studio editor actions, chiefly finding the view of the editor that an action
 * event targets.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.fileEditor.FileEditor;

public class StudioActions
{
  public static final String ACTION_UNDO = "Studio.Undo";
  public static final String ACTION_REDO = "Studio.Redo";
  public static final String ACTION_DUPLICATE = "Studio.Duplicate";

  /**
   * Returns null when the event has no file editor or the editor is not a StudioEditor; otherwise
   * returns whatever the editor's getView returns.
   */
  public static IView getView( AnActionEvent e )
  {
    FileEditor editor = e.getData( PlatformDataKeys.FILE_EDITOR );
    return editor instanceof StudioEditor
           ? ((StudioEditor)editor).getView()
           : null;
  }

}
