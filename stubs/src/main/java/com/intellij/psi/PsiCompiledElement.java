// Stand-in for the IDE platform's compiled element PSI (not the real platform).
package com.intellij.psi;

public interface PsiCompiledElement extends PsiElement {
}
