/*
 * Lets an editor expose its atomic undo manager and report whether it should accept edits.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.undo.AtomicUndoManager;

public interface IUndoableEditor
{
  public AtomicUndoManager getUndoManager();
  public boolean shouldEdit();
}
