// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties.psi;

import com.intellij.psi.PsiElement;

public interface PropertiesList extends PsiElement {
}
