/*
 * Fallback strategy that accepts every type pair and passes the source path through unchanged. It
 * is flagged illegal so callers can tell that no real conversion was found. On parsing it claims
 * implicit coercions applied directly to the member, and expression matching picks it only when
 * the expression has parse exceptions.
 */
package com.elnovio.studio.shell.transform.strategy;

import gw.lang.parser.IExpression;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.expressions.IImplicitTypeAsExpression;
import gw.lang.reflect.IType;
import gw.util.CaseInsensitiveSet;

public class IllegalMappingStrategy extends TransformMappingStrategy {

  @Override
  public String convert(String sourceFullDotPath, IType sourceType, IType destType, ISymbolTable symbols, CaseInsensitiveSet<String> usedVars) {
    return sourceFullDotPath;
  }

  @Override
  public boolean canMap(IType sourceType, IType destType) {
    return true;
  }

  @Override
  public boolean canParse(IExpression expression, String memberName, IType memberType) {
    if (!(expression instanceof IImplicitTypeAsExpression)) {
      return false;
    }
    IImplicitTypeAsExpression typeas = (IImplicitTypeAsExpression)expression;
    return identifierIs(typeas.getLHS(), memberName);
  }

  @Override
  public boolean isIllegal() {
    return true;
  }
}
