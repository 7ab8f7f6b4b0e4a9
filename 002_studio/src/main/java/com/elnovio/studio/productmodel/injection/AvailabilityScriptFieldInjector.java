/*
 * Base for injectors of the AvailabilityScript field: subclasses give the parent element name and
 * may add symbols, while the script's return type stays Boolean, resolved in the caller's context.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.PsiElement;

import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.InjectedReturnType;

public abstract class AvailabilityScriptFieldInjector extends ProductModelFieldInjector {
  public AvailabilityScriptFieldInjector(String parentElement) {
    super(parentElement);
  }

  @Override
  public String getFieldName() {
    return "AvailabilityScript";
  }

  @Override
  public InjectedReturnType getReturnType(PsiElement context) {
    return InjectedReturnType.fromType(CommonTypes.Boolean(context));
  }
}
