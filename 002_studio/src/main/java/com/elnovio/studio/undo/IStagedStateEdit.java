/*
 * Undoable edit that exposes the staged-state objects used for undo and for redo.
 */
package com.elnovio.studio.undo;

import javax.swing.undo.UndoableEdit;

public interface IStagedStateEdit extends UndoableEdit
{
  IStagedStateEditable getStagedUndoState();

  IStagedStateEditable getStagedRedoState();

}
