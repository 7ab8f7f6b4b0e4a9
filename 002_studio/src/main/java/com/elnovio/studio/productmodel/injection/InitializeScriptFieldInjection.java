/*
 * Base for injectors of the InitializeScript field. Its return type is null, which the field
 * injector contract treats as void, so initialize scripts yield no value.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.PsiElement;

import gw.gosu.ij.psi.InjectedReturnType;

public abstract class InitializeScriptFieldInjection extends ProductModelFieldInjector {
  public InitializeScriptFieldInjection(String parentElement) {
    super(parentElement);
  }

  @Override
  public String getFieldName() {
    return "InitializeScript";
  }

  @Override
  public InjectedReturnType getReturnType(PsiElement context) {
    return null;
  }
}
