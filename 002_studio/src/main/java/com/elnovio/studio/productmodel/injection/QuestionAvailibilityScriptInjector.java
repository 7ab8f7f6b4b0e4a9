/*
 * Builds the symbol table for question and question set availability scripts from the outermost
 * enclosing tag rather than the immediate parent.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class QuestionAvailibilityScriptInjector extends AvailabilityScriptFieldInjector {

  public QuestionAvailibilityScriptInjector(String parentElement) {
    super(parentElement);
  }

  @Override
  public SymbolTable getSymbolTable(XmlTag parentElement) {
    // Looks above the given tag; if there is no XmlTag above it, the given tag itself is used.
    XmlTag topmostParent = PsiTreeUtil.getTopmostParentOfType(parentElement, XmlTag.class);
    parentElement = topmostParent == null ? parentElement : topmostParent;

    final SymbolTable symbolTable = super.getSymbolTable(parentElement);
    // Adds the entity.AnswerContainer symbol, then a second symbol named by the tag's
    // answerContainerType attribute, both bound to that outermost tag.
    symbolTable.addSymbol("entity.AnswerContainer", parentElement);

    final String answerContainerType = parentElement.getAttributeValue("answerContainerType");
    symbolTable.addSymbol(answerContainerType, parentElement);

    return symbolTable;
  }
}
