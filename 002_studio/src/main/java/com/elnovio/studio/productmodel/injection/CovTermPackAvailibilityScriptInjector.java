/*
 * Gives availability scripts inside a CovTermPack element a CovTerm symbol and a CovTermPack
 * symbol, both typed from the codeIdentifier of the nearest enclosing PackageCovTermPattern tag.
 * Without such a tag, only the inherited table is returned.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class CovTermPackAvailibilityScriptInjector extends AvailabilityScriptFieldInjector {
  public CovTermPackAvailibilityScriptInjector() {
    super("CovTermPack");
  }

  @Override
  public SymbolTable getSymbolTable(XmlTag parentElement) {
    final SymbolTable symbolTable = super.getSymbolTable(parentElement);

    // The search checks the tag itself first, then each ancestor in turn, and stops at the first
    // match.
    XmlTag optCovTermParent = (XmlTag)PsiTreeUtil.findFirstParent(parentElement, element ->
      element instanceof XmlTag && "PackageCovTermPattern".equals(((XmlTag)element).getName()));
    if (optCovTermParent == null) {
      return symbolTable;
    }

    String codeIdentifierAttributeValue = optCovTermParent.getAttributeValue( ProductModelConstants.CODE_IDENTIFIER_ATTRIBUTE );
    // For codeIdentifier="Foo" the types are productmodel.PackageFooType and
    // gw.api.productmodel.CovTermPack<productmodel.PackageFooType>.
    symbolTable.addSymbol("CovTerm", "productmodel.Package" + codeIdentifierAttributeValue + "Type", parentElement);
    symbolTable.addSymbol("CovTermPack", "gw.api.productmodel.CovTermPack<productmodel.Package" + codeIdentifierAttributeValue + "Type>", parentElement);
    return symbolTable;
  }
}
