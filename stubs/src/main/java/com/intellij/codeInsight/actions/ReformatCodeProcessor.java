// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

public class ReformatCodeProcessor {
  private final Project myProject;
  private final PsiFile myFile;
  private final TextRange myRange;

  public ReformatCodeProcessor(Project project, PsiFile file, TextRange range, boolean processChangedTextOnly) {
    myProject = project;
    myFile = file;
    myRange = range;
  }

  public void run() {
  }

}
