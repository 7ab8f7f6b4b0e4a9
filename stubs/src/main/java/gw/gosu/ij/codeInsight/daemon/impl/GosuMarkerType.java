// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

/** A kind of gutter marker: its tooltip and what a click on it does. */
public class GosuMarkerType {
  private final Function<? super PsiElement, String> _tooltip;
  private final GutterIconNavigationHandler<PsiElement> _navigator;

  public GosuMarkerType(Function<? super PsiElement, String> tooltip, GutterIconNavigationHandler<PsiElement> navigator) {
    _tooltip = tooltip;
    _navigator = navigator;
  }

  public Function<? super PsiElement, String> getTooltip() { return _tooltip; }

  public GutterIconNavigationHandler<PsiElement> getNavigationHandler() { return _navigator; }
}
