// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class SourcePosition implements Navigatable {
  public abstract PsiFile getFile();

  public abstract PsiElement getElementAt();

  public abstract int getLine();

  public abstract int getOffset();

  public abstract com.intellij.openapi.editor.Editor openEditor(boolean requestFocus);

  @Override
  public boolean canNavigate() {
    return getFile() != null;
  }

  @Override
  public boolean canNavigateToSource() {
    return canNavigate();
  }
}
