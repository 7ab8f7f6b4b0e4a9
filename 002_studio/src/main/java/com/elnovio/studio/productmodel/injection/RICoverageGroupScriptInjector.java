/*
 * Reuses the clause initialize script setup for CoveragePattern but handles the
 * RICoverageGroupScript field, whose Gosu is typed to return typekey.RICoverageGroupType.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.PsiElement;

import gw.gosu.ij.psi.InjectedReturnType;

public class RICoverageGroupScriptInjector extends ClausePatternInitializeScriptInjector {
  public RICoverageGroupScriptInjector() {
    super("CoveragePattern");
  }

  @Override
  public String getFieldName() {
    return "RICoverageGroupScript";
  }

  @Override
  public InjectedReturnType getReturnType(PsiElement context) {
      return InjectedReturnType.fromText("typekey.RICoverageGroupType");
  }
}
