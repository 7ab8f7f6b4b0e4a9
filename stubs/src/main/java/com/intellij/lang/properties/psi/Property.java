// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public interface Property extends PsiNamedElement, IProperty {
  Property[] EMPTY_ARRAY = new Property[0];
  String getName();
  PsiElement setName(String name);
}
