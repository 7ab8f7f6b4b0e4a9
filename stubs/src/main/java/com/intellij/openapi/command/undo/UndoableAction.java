// Stand-in for the IDE platform's undoable action (not the real platform).
package com.intellij.openapi.command.undo;

public interface UndoableAction {
  void undo() throws UnexpectedUndoException;

  void redo() throws UnexpectedUndoException;

  DocumentReference[] getAffectedDocuments();

  default boolean isGlobal() {
    return false;
  }
}
