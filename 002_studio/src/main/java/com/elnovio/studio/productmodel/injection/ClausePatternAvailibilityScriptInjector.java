/*
 * Adds one symbol to the inherited availability symbols: the entity type named by the parent tag's
 * owningEntityType attribute, prefixed with "entity.". A null tag or a missing attribute leaves
 * the table unchanged.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class ClausePatternAvailibilityScriptInjector extends AvailabilityScriptFieldInjector {
  public ClausePatternAvailibilityScriptInjector(String parentElement) {
    super(parentElement);
  }

  @Override
  public SymbolTable getSymbolTable(XmlTag parentElement) {
    final SymbolTable symbolTable = super.getSymbolTable(parentElement);
    if (parentElement == null) {
      return symbolTable;
    }

    final String owningEntityType = parentElement.getAttributeValue(ProductModelConstants.OWNING_ENTITY_TYPE_ATTRIBUTE);
    if (owningEntityType == null) {
      return symbolTable;
    }

    // For owningEntityType="Foo", the symbol entity.Foo is registered against this tag.
    symbolTable.addSymbol(ProductModelInjectionConstants.ENTITY_PREFIX + owningEntityType, parentElement);
    return symbolTable;
  }
}
