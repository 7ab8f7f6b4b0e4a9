// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.psi.PsiElement;

/** Visits an element and then, through {@link #visitElement}, all its descendants. */
public class GosuRecursiveElementVisitor extends GosuElementVisitor {
  @Override
  public void visitElement(PsiElement element) { element.acceptChildren(this); }
}
