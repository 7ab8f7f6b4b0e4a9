// Stand-in for the IDE platform's server page file PSI (not the real platform).
package com.intellij.psi;

public interface ServerPageFile extends PsiFile {
}
