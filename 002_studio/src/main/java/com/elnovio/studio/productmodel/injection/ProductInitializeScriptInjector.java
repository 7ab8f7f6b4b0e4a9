/*
 * Exposes an entity.PolicyPeriod symbol to the Product element's InitializeScript, which, like
 * other initialize scripts, declares no return type.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class ProductInitializeScriptInjector extends InitializeScriptFieldInjection {
  public ProductInitializeScriptInjector() {
    super("Product");
  }

  @Override
  public SymbolTable getSymbolTable(XmlTag parentElement) {
    final SymbolTable symbolTable = super.getSymbolTable(parentElement);
    symbolTable.addSymbol(ProductModelInjectionConstants.ENTITY_POLICY_PERIOD_TYPE, parentElement);
    return symbolTable;
  }
}
