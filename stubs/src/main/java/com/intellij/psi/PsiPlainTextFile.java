// Stand-in for the IDE platform's plain text file PSI (not the real platform).
package com.intellij.psi;

public interface PsiPlainTextFile extends PsiFile {
}
