package com.elnovio.studio.pcf;

import com.elnovio.studio.undo.AtomicUndoManager;

/**
 * Provides common utilities used by editors that allow undo/redo.
 */
public interface IUndoableEditor {
  /**
   * @return The undo manager associated with the editor
   */
  AtomicUndoManager getUndoManager();

  /**
   * Return true if the editor should edit the PCF document.  This method is meant to prevent users
   * from making edits when the PCF document is not in a valid state.
   *
   * @return true if the PCF document is in a state that permits editing
   */
  boolean shouldEdit();
}
