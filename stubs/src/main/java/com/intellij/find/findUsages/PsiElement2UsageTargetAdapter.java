// Stand-in for the IDE platform's usage search (not the real platform).
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usages.UsageTarget;

public class PsiElement2UsageTargetAdapter implements UsageTarget {
  private final PsiElement myElement;

  public PsiElement2UsageTargetAdapter(PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public boolean isValid() {
    return myElement.isValid();
  }

  @Override
  public String getName() {
    return myElement.toString();
  }
}
