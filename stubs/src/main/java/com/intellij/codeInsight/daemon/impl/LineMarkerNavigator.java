// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.psi.PsiElement;
import java.awt.event.MouseEvent;

public abstract class LineMarkerNavigator implements GutterIconNavigationHandler<PsiElement> {
  @Override
  public void navigate(MouseEvent e, PsiElement elt) {
    browse(e, elt);
  }

  public abstract void browse(MouseEvent e, PsiElement element);
}
