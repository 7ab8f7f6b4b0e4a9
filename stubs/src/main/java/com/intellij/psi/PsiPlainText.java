// Stand-in for the IDE platform's plain text PSI (not the real platform).
package com.intellij.psi;

public interface PsiPlainText extends PsiElement {
}
