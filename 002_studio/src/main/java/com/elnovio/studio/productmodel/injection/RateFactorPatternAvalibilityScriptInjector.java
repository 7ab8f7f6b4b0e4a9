/*
 * Gives rate factor availability scripts the symbol table that the modifier base builds for their
 * enclosing modifier pattern tag, rather than one built for the rate factor tag itself.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class RateFactorPatternAvalibilityScriptInjector extends ModifierPatternBaseAvailibilityScriptInjector {

  public RateFactorPatternAvalibilityScriptInjector(final String parentElement) {
    super(parentElement);
  }

  public SymbolTable getSymbolTable(final XmlTag parentElement) {
    // findFirstParent tests the given tag itself first and then each ancestor in turn. It stops at
    // the nearest tag named ModifierPattern or ProductModifierPattern.
    final XmlTag modifierParent = (XmlTag) PsiTreeUtil.findFirstParent(parentElement, new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement parentElement) {
      if(parentElement instanceof XmlTag) {
        final String name = ((XmlTag) parentElement).getName();
        return "ModifierPattern".equals(name) || "ProductModifierPattern".equals(name);
      }
      return false;
    }
    });

    return super.getSymbolTable(modifierParent);
  }
}
