// Stand-in for the IDE platform's editor and document creation (not the real platform).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;

public class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();

  public static EditorFactory getInstance() {
    return ourInstance;
  }

  public Document createDocument(CharSequence text) {
    return new DocumentImpl(text);
  }

  public Editor createEditor(Document document) {
    return new EditorImpl(document, null);
  }

  public Editor createEditor(Document document, Project project) {
    return new EditorImpl(document, project);
  }

  /**
   * Only flags an EditorImpl as disposed and ignores other editors; the platform disposes the
   * editor.
   */
  public void releaseEditor(Editor editor) {
    if (editor instanceof EditorImpl) ((EditorImpl) editor).release();
  }
}
