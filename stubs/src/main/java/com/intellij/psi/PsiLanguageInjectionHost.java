// Stand-in for the IDE platform's injection host PSI (not the real platform).
package com.intellij.psi;

import java.util.*;

public interface PsiLanguageInjectionHost extends PsiElement {
  interface InjectedPsiVisitor {
    void visit(PsiFile injectedPsi, List<Shred> places);
  }
  interface Shred {
  }
  boolean isValidHost();
  PsiLanguageInjectionHost updateText(String text);
}
