// Stand-in for the IDE platform's document undo bracket (not the real platform).
package com.intellij.openapi.command.impl;

import com.intellij.openapi.command.undo.UndoConstants;
import com.intellij.openapi.editor.Document;

public class DocumentUndoProvider {
  public static void startDocumentUndo(Document document) {
    if (document != null) document.putUserData(UndoConstants.DONT_RECORD_UNDO, Boolean.TRUE);
  }

  public static void finishDocumentUndo(Document document) {
    if (document != null) document.putUserData(UndoConstants.DONT_RECORD_UNDO, null);
  }
}
