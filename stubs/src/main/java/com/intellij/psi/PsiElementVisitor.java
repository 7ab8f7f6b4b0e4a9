// Stand-in for the IDE platform's PSI visitors (not the real platform).
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor() { };
  public void visitElement(PsiElement element) { }
  public void visitFile(PsiFile file) { visitElement(file); }
  public void visitWhiteSpace(PsiWhiteSpace space) { visitElement(space); }
  public void visitComment(PsiComment comment) { visitElement(comment); }
  public void visitPlainText(PsiPlainText content) { visitElement(content); }
}
