package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.util.actions.ConditionalActionHandler;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

/**
 * Convenience base class of ConditionalActionHandler that initializes the
 * template method getView() (ALWAYS returns current active view) prior to
 * canDoAction and doAction methods.
 */
public abstract class ActiveViewActionHandler implements ConditionalActionHandler {

  IView _view;

  public abstract void doAction();

  public abstract boolean canDoAction();

  public IView getView() {
    return _view;
  }

  public final void actionPerformed(ActionEvent e) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        // Re-checked when the deferred task runs, since the active view may have changed since the
        // event; with no active view doAction is skipped.
        if (isEnabled()) {
          _view = IShell.GET.instance().getActiveView();
          doAction();
        }
      }
    });
  }

  public boolean isEnabled() {
    // Set before canDoAction so subclasses can call getView() inside it.
    _view = IShell.GET.instance().getActiveView();
    if (_view == null) {
      return false;
    }
    return canDoAction();
  }
}
