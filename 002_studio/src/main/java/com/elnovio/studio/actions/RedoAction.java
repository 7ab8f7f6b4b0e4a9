/*
 * Redo action for the Studio view in the focused editor: update enables it only when that view
 * exists and can redo, and actionPerformed asks that view to redo.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class RedoAction extends AnAction
{
  public RedoAction()
  {
    super( StudioBundle.message( "Action.Redo" ) );
  }

  @Override
  public void actionPerformed( AnActionEvent e )
  {
    StudioActions.getView( e ).redo();
  }

  @Override
  public void update( AnActionEvent e )
  {
    IView view = StudioActions.getView( e );
    boolean enabled = view != null && view.canRedo();
    e.getPresentation().setEnabled( enabled );
  }
}
