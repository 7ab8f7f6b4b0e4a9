// Stand-in for the IDE platform's project view tree modifier with selection (not the real platform).
package com.intellij.ide.projectView;

import com.intellij.psi.PsiElement;

public interface SelectableTreeStructureProvider extends TreeStructureProvider {
  PsiElement getTopLevelElement(PsiElement element);
}
