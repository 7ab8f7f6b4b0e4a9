// Stand-in for the IDE platform's editor action manager (not the real platform).
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.editor.Document;

public class EditorActionManager {
  private static final EditorActionManager ourInstance = new EditorActionManager();

  public static EditorActionManager getInstance() {
    return ourInstance;
  }

  public void setReadonlyFragmentModificationHandler(Document document, ReadonlyFragmentModificationHandler handler) {
  }
}
