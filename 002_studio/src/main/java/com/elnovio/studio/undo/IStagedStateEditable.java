package com.elnovio.studio.undo;

import javax.swing.undo.StateEditable;

// same as StateEditable but also allows a state to be prepared for undo and redo
public interface IStagedStateEditable extends StateEditable
{
  /**
   * Undo and redo each get their own preparation step.
   */
  boolean prepareForUndo();

  boolean prepareForRedo();
}
