// Stand-in for the IDE platform's PSI visitors (not the real platform).
package com.intellij.psi;

public class XmlRecursiveElementVisitor extends XmlElementVisitor {
  public XmlRecursiveElementVisitor() { }
  public XmlRecursiveElementVisitor(boolean visitAllFileRoots) { }
  public void visitElement(PsiElement element) { element.acceptChildren(this); }
}
