// Stand-in for the IDE platform's action mirroring another action's shortcuts (not the real platform).
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.JComponent;

public class ShadowAction {
  private final AnAction myAction;
  private final AnAction myCopyFromAction;

  /**
   * The component and parentDisposable are ignored here, while the platform class uses the
   * component to register the copied shortcuts.
   */
  public ShadowAction(AnAction action, AnAction copyFromAction, JComponent component, Disposable parentDisposable) {
    myAction = action;
    myCopyFromAction = copyFromAction;
    if (copyFromAction != null) action.copyFrom(copyFromAction);
  }

  public ShadowAction(AnAction action, AnAction copyFromAction, JComponent component) {
    this(action, copyFromAction, component, null);
  }

  public void reconnect(AnAction copyFromAction) {
    if (copyFromAction != null) myAction.copyFrom(copyFromAction);
  }

  public void dispose() {
  }
}
