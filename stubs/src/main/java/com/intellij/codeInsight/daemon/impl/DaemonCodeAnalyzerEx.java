// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class DaemonCodeAnalyzerEx extends DaemonCodeAnalyzer {
  private static final DaemonCodeAnalyzerEx INSTANCE = new DaemonCodeAnalyzerEx();

  public static DaemonCodeAnalyzerEx getInstanceEx(Project project) {
    return INSTANCE;
  }

  @Override
  public void restart() {
  }

  @Override
  public void restart(PsiFile file) {
  }

  @Override
  public void setUpdateByTimerEnabled(boolean value) {
  }
}
