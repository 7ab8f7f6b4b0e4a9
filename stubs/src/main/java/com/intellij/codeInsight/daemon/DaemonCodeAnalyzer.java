// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class DaemonCodeAnalyzer {
  public static DaemonCodeAnalyzer getInstance(Project project) {
    return com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx.getInstanceEx(project);
  }

  public abstract void restart();

  public abstract void restart(PsiFile file);

  public abstract void setUpdateByTimerEnabled(boolean value);
}
