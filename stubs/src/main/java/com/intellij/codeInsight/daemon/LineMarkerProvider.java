// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;
import java.util.Collection;
import java.util.List;

public interface LineMarkerProvider {
  LineMarkerInfo getLineMarkerInfo(PsiElement element);

  default void collectSlowLineMarkers(List<PsiElement> elements, Collection<LineMarkerInfo> result) {
  }
}
