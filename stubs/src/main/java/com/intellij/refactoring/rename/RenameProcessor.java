// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.rename;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class RenameProcessor {
  private final Project myProject;
  private final PsiElement myElement;
  private final String myNewName;
  private boolean myPreviewUsages;

  public RenameProcessor(Project project, PsiElement element, String newName, boolean isSearchInComments,
                         boolean isSearchTextOccurrences) {
    myProject = project;
    myElement = element;
    myNewName = newName;
  }

  public void setPreviewUsages(boolean previewUsages) {
    myPreviewUsages = previewUsages;
  }

  public void run() {
    if (myElement instanceof PsiNamedElement) {
      ((PsiNamedElement)myElement).setName(myNewName);
    }
  }
}
