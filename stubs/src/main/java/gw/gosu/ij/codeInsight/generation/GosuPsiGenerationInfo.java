// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.generation;

import com.intellij.psi.PsiElement;
import gw.gosu.ij.codeInsight.intention.impl.GosuCreateSubclassAction;

public class GosuPsiGenerationInfo<T> {
  private final T _member;

  public GosuPsiGenerationInfo(T member) { _member = member; }

  /** Puts the member's text into the class after the anchor (before it when before), the offset of the class's text that getLBrace gives. */
  public void insert(gw.gosu.ij.psi.GosuPsiClass aClass, Object anchor, boolean before) {
    ((GosuCreateSubclassAction.SourceClass) aClass).insertMember((Integer) anchor + (before ? 0 : 1), ((PsiElement) _member).getText());
  }
}
