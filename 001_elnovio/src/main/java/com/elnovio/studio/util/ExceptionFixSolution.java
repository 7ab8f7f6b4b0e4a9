/*
 * Fix for an exception: a button label plus an action run with the showing dialog as parent, and
 * its lookup delegates to ExceptionFixHandler.
 */
package com.elnovio.studio.util;

import java.awt.Dialog;

public abstract class ExceptionFixSolution {
  private final String _actionText;

  public ExceptionFixSolution(String actionText) {
    _actionText = actionText;
  }

  public final String getActionText() {
    return _actionText;
  }

  public static ExceptionFixSolution getSolutionForException(Throwable t) {
    return ExceptionFixHandler.getSolutionForException(t);
  }

  public abstract void run(Dialog parent);
}
