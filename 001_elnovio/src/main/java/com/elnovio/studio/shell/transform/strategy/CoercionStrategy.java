/*
 * Maps a source member through a coercion that the coercion manager accepts, writing the same
 * "path as DestTypeName" text as CastStrategy. On parsing it claims explicit "as" expressions
 * whose left side is the member itself.
 */
package com.elnovio.studio.shell.transform.strategy;

import gw.config.CommonServices;
import gw.lang.parser.IExpression;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.expressions.ITypeAsExpression;
import gw.lang.reflect.IType;
import gw.util.CaseInsensitiveSet;

public class CoercionStrategy extends TransformMappingStrategy {

  @Override
  public String convert(String sourceFullDotPath, IType sourceType, IType destType, ISymbolTable symbols, CaseInsensitiveSet<String> usedVars) {
    // Argument order matters here: canCoerce takes the destination type first and the source type
    // second.
    return CommonServices.getCoercionManager().canCoerce(destType, sourceType) ?
        sourceFullDotPath + " as " + destType.getName() : null;
  }

  @Override
  public boolean canParse(IExpression expression, String memberName, IType memberType) {
    if (!(expression instanceof ITypeAsExpression)) {
      return false;
    }
    ITypeAsExpression typeas = (ITypeAsExpression)expression;
    return identifierIs(typeas.getLHS(), memberName);
  }
}
