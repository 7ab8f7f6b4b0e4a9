/*
 * Declares restore, its counterpart unRestore, and captureNextPosition, which takes an IView.
 */
package com.elnovio.studio.api.shell;

public interface IViewRestorer
{
  void restore();
  void captureNextPosition(IView view);
  void unRestore();
}
