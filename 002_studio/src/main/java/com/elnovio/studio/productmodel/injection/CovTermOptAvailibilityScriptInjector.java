/*
 * Gives availability scripts inside a CovTermOpt element two symbols derived from the nearest
 * enclosing OptionCovTermPattern tag. CovTerm is typed as that option's generated type, and
 * CovTermOpt as the matching generic CovTermOpt. Outside such a pattern, only the inherited table
 * is returned.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class CovTermOptAvailibilityScriptInjector extends AvailabilityScriptFieldInjector {
  public CovTermOptAvailibilityScriptInjector() {
    super("CovTermOpt");
  }

  @Override
  public SymbolTable getSymbolTable(XmlTag parentElement) {
    final SymbolTable symbolTable = super.getSymbolTable(parentElement);

    // findFirstParent tests the tag itself before walking up its ancestors.
    XmlTag optCovTermParent = (XmlTag)PsiTreeUtil.findFirstParent(parentElement, element ->
      element instanceof XmlTag && "OptionCovTermPattern".equals(((XmlTag)element).getName()));
    if (optCovTermParent == null) {
      return symbolTable;
    }

    String codeIdentifierAttrValue = optCovTermParent.getAttributeValue("codeIdentifier");
    // For codeIdentifier="Foo" the types are productmodel.OptionFooType and
    // gw.api.productmodel.CovTermOpt<productmodel.OptionFooType>.
    symbolTable.addSymbol("CovTerm", "productmodel.Option" + codeIdentifierAttrValue + "Type", parentElement);
    symbolTable.addSymbol("CovTermOpt", "gw.api.productmodel.CovTermOpt<productmodel.Option" + codeIdentifierAttrValue + "Type>", parentElement);
    return symbolTable;
  }
}
