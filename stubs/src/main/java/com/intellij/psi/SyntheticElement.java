// Stand-in for the IDE platform's synthetic element PSI (not the real platform).
package com.intellij.psi;

public interface SyntheticElement extends PsiElement {
}
