/*
 * Undo action for the Studio view in the focused editor: update enables it only when that view
 * exists and can undo, and actionPerformed asks that view to undo.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class UndoAction extends AnAction
{
  public UndoAction()
  {
    super( StudioBundle.message( "Action.Undo" ) );
  }

  @Override
  public void actionPerformed( AnActionEvent e )
  {
    StudioActions.getView( e ).undo();
  }

  @Override
  public void update( AnActionEvent e )
  {
    IView view = StudioActions.getView( e );
    boolean enabled = view != null && view.canUndo();
    e.getPresentation().setEnabled( enabled );
  }
}
