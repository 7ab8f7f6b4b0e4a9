/*
 * Gives clause pattern InitializeScript fields the inherited symbols plus one named
 * "productmodel." followed by the tag's codeIdentifier. For codeIdentifier="Foo" that is
 * productmodel.Foo.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class ClausePatternInitializeScriptInjector extends InitializeScriptFieldInjection {
  public ClausePatternInitializeScriptInjector( String parentElement ) {
    super( parentElement );
  }

  @Override
  public SymbolTable getSymbolTable( XmlTag parentElement ) {
    // The tag must be non-null, because its attribute is read before the inherited table is built.
    String codeIdentifierAttributeValue = parentElement.getAttributeValue( ProductModelConstants.CODE_IDENTIFIER_ATTRIBUTE );
    SymbolTable symbolTable = super.getSymbolTable( parentElement );
    symbolTable.addSymbol( "productmodel." + codeIdentifierAttributeValue, parentElement );
    return symbolTable;
  }
}
