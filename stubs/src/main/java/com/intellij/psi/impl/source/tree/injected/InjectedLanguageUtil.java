// Stand-in for the IDE platform's language injection (not the real platform).
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

public class InjectedLanguageUtil {
  public static PsiFile getTopLevelFile(PsiElement element) { return element == null ? null : element.getContainingFile(); }
  public static boolean hasInjections(PsiLanguageInjectionHost host) { return false; }
  public static DocumentWindow getDocumentWindow(PsiElement element) { return null; }
}
