// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.impl.LineMarkerNavigator;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

/** A kind of gutter marker: its tooltip and what a click on it does. */
public class GosuMarkerType {
  private final Function<PsiElement, String> _tooltip;
  private final LineMarkerNavigator _navigator;

  public GosuMarkerType(Function<PsiElement, String> tooltip, LineMarkerNavigator navigator) {
    _tooltip = tooltip;
    _navigator = navigator;
  }

  public Function<PsiElement, String> getTooltip() { return _tooltip; }

  public GutterIconNavigationHandler<PsiElement> getNavigationHandler() { return _navigator; }
}
