/*
 * Adds to PolicyLinePattern InitializeScript fields a symbol for the entity type named by the
 * tag's policyLineSubtype attribute, converted through StudioUtilities.getEntityTypeName. Without
 * the attribute, only the inherited table is returned.
 */
package com.elnovio.studio.productmodel.injection;

import com.elnovio.studio.util.StudioUtilities;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class PolicyLinePatternInitializeScriptInjector extends InitializeScriptFieldInjection {
  public PolicyLinePatternInitializeScriptInjector() {
    super("PolicyLinePattern");
  }

  @Override
  public SymbolTable getSymbolTable(XmlTag parentElement) {
    // The tag must be non-null here, since its attribute is read before any check.
    String policyLineSubType = parentElement.getAttributeValue( ProductModelConstants.POLICY_LINE_SUBTYPE_ATTRIBUTE );
    SymbolTable symbolTable = super.getSymbolTable( parentElement );
    if (policyLineSubType == null) {
      return symbolTable;
    }

    symbolTable.addSymbol(StudioUtilities.getEntityTypeName(policyLineSubType), parentElement);

    return symbolTable;
  }
}
