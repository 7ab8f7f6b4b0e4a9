// Stand-in for the IDE platform's test framework (not the real platform).
package com.intellij.testFramework;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;

public abstract class LightPlatformTestCase extends junit.framework.TestCase {
  public static void clearUncommittedDocuments(Project project) {
    PsiDocumentManager.getInstance(project).commitAllDocuments();
  }
}
