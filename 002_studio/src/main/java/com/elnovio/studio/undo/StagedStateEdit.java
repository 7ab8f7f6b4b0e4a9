/*
 * Swing StateEdit that also exposes its edited object as the staged state for both undo and redo.
 */
package com.elnovio.studio.undo;

import javax.swing.undo.StateEdit;

public class StagedStateEdit extends StateEdit implements IStagedStateEdit {

  public StagedStateEdit( IStagedStateEditable anObject ) {
    super(anObject);
  }

  public StagedStateEdit( IStagedStateEditable anObject, String name ) {
    super(anObject, name);
  }

  @Override
  public IStagedStateEditable getStagedUndoState() {
    // The cast holds because both constructors pass only an IStagedStateEditable to the
    // superclass.
    return (IStagedStateEditable)object;
  }

  @Override
  public IStagedStateEditable getStagedRedoState() {
    return getStagedUndoState(); // same as undo state for StateEdit impl
  }

}
