/*
 * Makes the Offering element's AvailabilityScript see an entity.PolicyPeriod symbol on top of the
 * empty inherited table, while the script still returns Boolean.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class OfferingAvailibilityScriptInjector extends AvailabilityScriptFieldInjector {
  public OfferingAvailibilityScriptInjector() {
    super("Offering");
  }

  @Override
  public SymbolTable getSymbolTable(XmlTag parentElement) {
    final SymbolTable symbolTable = super.getSymbolTable(parentElement);
    symbolTable.addSymbol(ProductModelInjectionConstants.ENTITY_POLICY_PERIOD_TYPE, parentElement);
    return symbolTable;
  }
}
