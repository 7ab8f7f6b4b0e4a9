// Stand-in for the IDE platform's input validator that creates a directory (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

public class CreateDirectoryOrPackageHandler implements InputValidatorEx {
  private final Project myProject;
  private final PsiDirectory myDirectory;
  private final String myDelimiters;
  private PsiElement myCreated;

  public CreateDirectoryOrPackageHandler(Project project, PsiDirectory directory, boolean isDirectory, String delimiters) {
    myProject = project;
    myDirectory = directory;
    myDelimiters = delimiters;
  }

  public boolean checkInput(String inputString) {
    return inputString != null && !inputString.trim().isEmpty();
  }

  public String getErrorText(String inputString) {
    return checkInput(inputString) ? null : "Empty name";
  }

  public boolean canClose(String inputString) {
    if (!checkInput(inputString)) return false;
    PsiDirectory dir = myDirectory;
    for (String part : inputString.split("[" + java.util.regex.Pattern.quote(myDelimiters) + "]")) {
      if (part.isEmpty()) continue;
      PsiDirectory sub = dir.findSubdirectory(part);
      dir = sub != null ? sub : dir.createSubdirectory(part);
    }
    myCreated = dir;
    return true;
  }

  public PsiElement getCreatedElement() {
    return myCreated;
  }
}
