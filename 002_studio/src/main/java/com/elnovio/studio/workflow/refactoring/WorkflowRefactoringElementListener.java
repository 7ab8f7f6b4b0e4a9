/*
 * After a refactoring renames or moves a workflow file, reads the entity name and version back
 * from the file. It passes them to WorkflowUtil.changeEntityAndVersion inside a write action.
 * Undoing the rename or move triggers nothing here.
 */
package com.elnovio.studio.workflow.refactoring;

import com.elnovio.studio.workflow.WorkflowUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.refactoring.listeners.RefactoringElementAdapter;

import org.jetbrains.annotations.NotNull;

public class WorkflowRefactoringElementListener extends RefactoringElementAdapter {

  /**
   * The old element is accepted but not stored; only the new element is used.
   */
  public WorkflowRefactoringElementListener(PsiElement oldElement) {
  }

  @Override
  protected void elementRenamedOrMoved(@NotNull final PsiElement newElement) {
    ApplicationManager.getApplication().runWriteAction(() -> {
      // The cast requires the renamed element to be an XmlFile; any other element type throws
      // ClassCastException.
      XmlFile xmlFile = (XmlFile) newElement;

      String entityName = WorkflowUtil.getEntityName(xmlFile);
      String version = WorkflowUtil.getVersion(xmlFile);
      WorkflowUtil.changeEntityAndVersion(xmlFile, entityName, version);
    });
  }

  /**
   * Intentionally empty, so reverting the refactoring leaves the entity and version as they are.
   */
  @Override
  public void undoElementMovedOrRenamed(@NotNull final PsiElement newElement, @NotNull final String oldQualifiedName) {
  }
}
