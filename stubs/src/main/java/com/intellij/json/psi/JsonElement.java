// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

public interface JsonElement extends PsiElement {
}
