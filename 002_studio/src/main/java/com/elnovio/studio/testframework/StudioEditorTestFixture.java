/*
 * Base for helpers that reach a running StudioEditorTestCase's project, file and editor through
 * the test instance given to the constructor.
 */
package com.elnovio.studio.testframework;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class StudioEditorTestFixture<E extends FileEditor> {

  protected StudioEditorTestCase context;

  public StudioEditorTestFixture(StudioEditorTestCase context) {
    this.context = context;
  }

  public Project getProject() {
    return context.getProject();
  }

  public PsiFile getFile() {
    return context.getFile();
  }

  /**
   * Unchecked cast: E must match the test's editor type, or a ClassCastException appears where the
   * result is used.
   */
  public E getEditor() {
    return (E) context.getStudioEditor();
  }

}
