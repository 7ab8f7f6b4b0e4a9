// Stand-in for the IDE platform's language injection (not the real platform).
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import java.util.*;

public abstract class InjectedLanguageManager {
  public static InjectedLanguageManager getInstance(Project project) { return new InjectedLanguageManager() { }; }
  public PsiLanguageInjectionHost getInjectionHost(PsiElement element) { return null; }
  public PsiFile getTopLevelFile(PsiElement element) { return element == null ? null : element.getContainingFile(); }
  public boolean isInjectedFragment(PsiFile file) { return false; }
  public void dropFileCaches(PsiFile file) { }
  public String getUnescapedText(PsiElement injectedNode) { return injectedNode.getText(); }
  public TextRange injectedToHost(PsiElement injectedContext, TextRange injectedTextRange) { return injectedTextRange; }
  public int injectedToHost(PsiElement injectedContext, int injectedOffset) { return injectedOffset; }
  public List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement host) { return null; }
}
