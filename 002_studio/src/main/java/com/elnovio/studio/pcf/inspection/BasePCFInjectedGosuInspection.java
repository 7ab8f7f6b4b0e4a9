/*
 * Base for inspections over Gosu code injected into PCF files. A file is inspected only when its
 * extension is pcf, in any letter case. The static helpers walk an expression's context chain to
 * find where it came from. The attribute and tag checks look first for an enclosing XML attribute
 * value and otherwise fall back to the top of the chain. They then compare the name stored there
 * as copyable user data under the injector's keys.
 */
package com.elnovio.studio.pcf.inspection;

import com.elnovio.studio.pcf.PCFLanguageInjector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;

import gw.gosu.ij.codeInspection.BaseGosuInspection;
import gw.gosu.ij.psi.GosuPsiExpression;

import org.jetbrains.annotations.NotNull;

public abstract class BasePCFInjectedGosuInspection extends BaseGosuInspection {
  @Override
  public boolean shouldInspect(PsiFile file) {
    return "pcf".equalsIgnoreCase(file.getVirtualFile().getExtension());
  }

  public static boolean isInjectedFromAttribute(GosuPsiExpression expression, @NotNull String attrName) {
    PsiElement ancestor = findTypedContext(expression, XmlAttributeValueImpl.class);
    if (ancestor == null) {
      ancestor = findRoot(expression);
    }

    return ancestor != null && attrName.equals(ancestor.getCopyableUserData(PCFLanguageInjector.ATTRIBUTE_NAME));
  }

  public static boolean isInjectedFromTag(GosuPsiExpression expression, @NotNull String tagName) {
    PsiElement ancestor = findTypedContext(expression, XmlAttributeValueImpl.class);
    if (ancestor == null) {
      ancestor = findRoot(expression);
    }
    return ancestor != null && tagName.equals(ancestor.getCopyableUserData(PCFLanguageInjector.TAG_NAME));
  }

  /**
   * Follows getContext links rather than parents. It returns the element itself when it already
   * matches, or null when nothing in the chain does.
   */
  public static PsiElement findTypedContext(PsiElement element, @NotNull Class<?> ancestor) {
    while (element != null && !ancestor.isInstance(element)) {
      element = element.getContext();
    }
    return element;
  }

  /**
   * Returns the last element whose getContext is null; null input yields null.
   */
  private static PsiElement findRoot(PsiElement element) {
    if (element == null) {
      return null;
    }
    while (element.getContext() != null) {
      element = element.getContext();
    }
    return element;
  }
}
