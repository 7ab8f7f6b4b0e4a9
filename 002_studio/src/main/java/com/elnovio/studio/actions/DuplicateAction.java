/*
 * Action that asks the current Studio view to duplicate its selection. It is enabled only when a
 * view exists and reports that it can duplicate.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class DuplicateAction extends AnAction {
  public DuplicateAction() {
    super(StudioBundle.message("Action.Duplicate"));
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // No null check here. update disables the action when there is no view or the view cannot
    // duplicate.
    StudioActions.getView(e).duplicate();
  }

  @Override
  public void update(AnActionEvent e) {
    IView view = StudioActions.getView(e);
    boolean enabled = view != null && view.canDuplicate();
    e.getPresentation().setEnabled(enabled);
  }
}
