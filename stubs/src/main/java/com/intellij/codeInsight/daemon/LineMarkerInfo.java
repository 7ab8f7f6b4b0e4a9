// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import javax.swing.Icon;

public class LineMarkerInfo<T extends PsiElement> {
  public final int updatePass;
  public final int startOffset;
  public final int endOffset;
  private final T myElement;
  private final Icon myIcon;
  private final Function<? super T, String> myTooltipProvider;
  private final GutterIconNavigationHandler<T> myNavigationHandler;
  private final GutterIconRenderer.Alignment myIconAlignment;

  public LineMarkerInfo(T element, TextRange range, Icon icon, int updatePass, Function<? super T, String> tooltipProvider,
                        GutterIconNavigationHandler<T> navHandler, GutterIconRenderer.Alignment alignment) {
    myElement = element;
    startOffset = range.getStartOffset();
    endOffset = range.getEndOffset();
    myIcon = icon;
    this.updatePass = updatePass;
    myTooltipProvider = tooltipProvider;
    myNavigationHandler = navHandler;
    myIconAlignment = alignment;
  }

  public T getElement() {
    return myElement;
  }

  public Icon getIcon() {
    return myIcon;
  }

  /**
   * The provider runs even on a null or invalid element here; the platform's version returns null
   * then.
   */
  public String getLineMarkerTooltip() {
    return myTooltipProvider == null ? null : myTooltipProvider.fun(myElement);
  }

  public GutterIconNavigationHandler<T> getNavigationHandler() {
    return myNavigationHandler;
  }

}
