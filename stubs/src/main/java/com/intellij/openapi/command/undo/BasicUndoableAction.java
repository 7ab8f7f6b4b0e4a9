// Stand-in for the IDE platform's undoable action base class (not the real platform).
package com.intellij.openapi.command.undo;

import com.intellij.openapi.editor.Document;

public abstract class BasicUndoableAction implements UndoableAction {
  private final DocumentReference[] myRefs;

  protected BasicUndoableAction() {
    myRefs = null;
  }

  protected BasicUndoableAction(DocumentReference... refs) {
    myRefs = refs;
  }

  protected BasicUndoableAction(Document... documents) {
    myRefs = new DocumentReference[documents.length];
    for (int i = 0; i < documents.length; i++) myRefs[i] = DocumentReferenceManager.getInstance().create(documents[i]);
  }

  public DocumentReference[] getAffectedDocuments() {
    return myRefs;
  }
}
