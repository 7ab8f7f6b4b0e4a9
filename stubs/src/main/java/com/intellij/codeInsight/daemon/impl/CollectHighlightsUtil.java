// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.List;

public final class CollectHighlightsUtil {
  private CollectHighlightsUtil() {
  }

  public static List<PsiElement> getElementsInRange(PsiElement root, int startOffset, int endOffset) {
    List<PsiElement> result = new ArrayList<>();
    collect(root, startOffset, endOffset, result);
    return result;
  }

  private static void collect(PsiElement element, int startOffset, int endOffset, List<PsiElement> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      collect(child, startOffset, endOffset, result);
    }
    com.intellij.openapi.util.TextRange range = element.getTextRange();
    if (range == null || range.getStartOffset() < endOffset && range.getEndOffset() >= startOffset) {
      result.add(element);
    }
  }
}
