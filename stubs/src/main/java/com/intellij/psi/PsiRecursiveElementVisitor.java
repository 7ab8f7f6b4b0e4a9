// Stand-in for the IDE platform's PSI visitors (not the real platform).
package com.intellij.psi;

public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor {
  protected PsiRecursiveElementVisitor() { }
  protected PsiRecursiveElementVisitor(boolean visitAllFileRoots) { }
  public void visitElement(PsiElement element) { element.acceptChildren(this); }
}
