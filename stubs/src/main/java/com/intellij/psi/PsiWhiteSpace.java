// Stand-in for the IDE platform's white space PSI (not the real platform).
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
