// Stand-in for the IDE platform's PSI change events (not the real platform).
package com.intellij.psi;

import java.util.EventObject;

public class PsiTreeChangeEvent extends EventObject {
  public static final String PROP_FILE_NAME = "fileName";
  public static final String PROP_DIRECTORY_NAME = "directoryName";
  public static final String PROP_WRITABLE = "writable";
  private final PsiFile file;
  private final PsiElement parent;
  public PsiTreeChangeEvent(PsiManager manager, PsiFile file, PsiElement parent) { super(manager); this.file = file; this.parent = parent; }
  public PsiFile getFile() { return file; }
  public PsiElement getParent() { return parent; }
  public PsiElement getElement() { return parent; }
  public PsiElement getChild() { return null; }
  public PsiElement getOldChild() { return null; }
  public PsiElement getNewChild() { return null; }
  public PsiElement getOldParent() { return null; }
  public PsiElement getNewParent() { return null; }
  public String getPropertyName() { return null; }
  public Object getOldValue() { return null; }
  public Object getNewValue() { return null; }
}
