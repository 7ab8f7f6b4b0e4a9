/*
 * Resolves clause pattern availability symbols against the outermost enclosing XML tag, so
 * owningEntityType is read there. A tag with no XmlTag ancestor passes null, which yields only the
 * base table.
 */
package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.SymbolTable;

public class CovTermPatternAvailibilityScriptInjector extends ClausePatternAvailibilityScriptInjector {
  public CovTermPatternAvailibilityScriptInjector( String parentElement ) {
    super( parentElement );
  }

  @Override
  public SymbolTable getSymbolTable( XmlTag parentElement ) {
    final XmlTag topmostParent = PsiTreeUtil.getTopmostParentOfType( parentElement, XmlTag.class );
    return super.getSymbolTable( topmostParent );
  }
}
