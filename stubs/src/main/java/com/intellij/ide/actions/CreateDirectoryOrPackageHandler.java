// Stand-in for the IDE platform's input validator that creates a directory (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.regex.Pattern;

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

  /** True for a name that is not empty and names no folder that exists. */
  public boolean checkInput(String inputString) {
    return inputString != null && !inputString.trim().isEmpty() && existing(inputString) == null;
  }

  public String getErrorText(String inputString) {
    if (inputString == null || inputString.trim().isEmpty()) return "Empty name";
    return existing(inputString) != null ? "Directory " + inputString + " already exists" : null;
  }

  /** The folder that the name's parts lead to, or null when one of them does not exist yet. */
  private PsiDirectory existing(String inputString) {
    PsiDirectory dir = myDirectory;
    for (String part : parts(inputString)) {
      if (part.isEmpty()) continue;
      dir = dir.findSubdirectory(part);
      if (dir == null) return null;
    }
    return dir;
  }

  /** The folder names of the input, split at the delimiters. */
  private String[] parts(String inputString) {
    return inputString.split("[" + Pattern.quote(myDelimiters) + "]");
  }

  public boolean canClose(String inputString) {
    if (!checkInput(inputString)) return false;
    PsiDirectory dir = myDirectory;
    for (String part : parts(inputString)) {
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
