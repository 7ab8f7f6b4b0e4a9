// Stand-in for the IDE platform's element patterns (not the real platform).
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class PlatformPatterns {
  public static PsiElementPattern.Capture<PsiElement> psiElement() { return new PsiElementPattern.Capture<>(PsiElement.class); }
  public static <T extends PsiElement> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) { return new PsiElementPattern.Capture<>(aClass); }
  public static PsiElementPattern.Capture<PsiElement> psiElement(IElementType type) { return psiElement().withElementType(type); }
}
