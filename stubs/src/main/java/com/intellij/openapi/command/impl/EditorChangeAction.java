// Stand-in for the IDE platform's undoable change of a document's text (not the real platform).
package com.intellij.openapi.command.impl;

import com.intellij.openapi.command.undo.BasicUndoableAction;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

/** The text at the offset of the document replaced: undo puts the old text back, redo the new. */
public class EditorChangeAction extends BasicUndoableAction {
  private final Document myDocument;
  private final int myOffset;
  private final String myOldText;
  private final String myNewText;

  public EditorChangeAction(Document document, int offset, String oldText, String newText) {
    super(document);
    myDocument = document;
    myOffset = offset;
    myOldText = oldText;
    myNewText = newText;
  }

  public void undo() throws UnexpectedUndoException {
    replace(myNewText, myOldText);
  }

  public void redo() throws UnexpectedUndoException {
    replace(myOldText, myNewText);
  }

  /** Replaces the text, when the document still holds it at the offset. */
  private void replace(String text, String by) throws UnexpectedUndoException {
    int end = myOffset + text.length();
    if (end > myDocument.getTextLength() || !myDocument.getText(new TextRange(myOffset, end)).equals(text)) {
      throw new UnexpectedUndoException("The text has been changed since");
    }
    myDocument.replaceString(myOffset, end, by);
  }
}
