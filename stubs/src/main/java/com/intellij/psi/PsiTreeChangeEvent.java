// Stand-in for the IDE platform's PSI change events (not the real platform).
package com.intellij.psi;

import java.util.EventObject;

public class PsiTreeChangeEvent extends EventObject {
  private final PsiFile file;
  private final PsiElement parent;
  public PsiTreeChangeEvent(PsiManager manager, PsiFile file, PsiElement parent) { super(manager); this.file = file; this.parent = parent; }
  public PsiFile getFile() { return file; }
  public PsiElement getParent() { return parent; }
  /**
   * Gives the parent; the platform's event holds a separate element.
   */
  public PsiElement getElement() { return parent; }
  public PsiElement getChild() { return null; }
  public PsiElement getNewParent() { return null; }
  public String getPropertyName() { return null; }
  public Object getOldValue() { return null; }
  public Object getNewValue() { return null; }
}
