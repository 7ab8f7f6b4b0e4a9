/*
 * Reuses the clause pattern availability symbols, including the owning entity type, for the
 * ExistenceScript field, whose result is typed by name as typekey.ExistenceType rather than
 * Boolean.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.PsiElement;

import gw.gosu.ij.psi.InjectedReturnType;

public class ClausePatternExistenceScriptInjector extends ClausePatternAvailibilityScriptInjector {
  public ClausePatternExistenceScriptInjector(String parentElement) {
    super(parentElement);
  }

  @Override
  public String getFieldName() {
    return ProductModelInjectionConstants.EXISTENCE_SCRIPT;
  }

  @Override
  public InjectedReturnType getReturnType(PsiElement context) {
    return InjectedReturnType.fromText(ProductModelInjectionConstants.TYPEKEY_EXISTENCE_TYPE);
  }
}
