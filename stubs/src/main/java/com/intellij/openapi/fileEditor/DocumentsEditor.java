// Stand-in for the IDE platform's editor of documents (not the real platform).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;

public interface DocumentsEditor extends FileEditor {
  Document[] getDocuments();
}
