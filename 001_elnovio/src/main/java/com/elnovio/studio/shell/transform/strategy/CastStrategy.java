/*
 * Maps a source member through an explicit cast, producing "path as DestTypeName" whenever the
 * type system allows casting source to destination. Its canParse always returns false, so a parsed
 * expression is never matched to this strategy.
 */
package com.elnovio.studio.shell.transform.strategy;

import gw.lang.parser.IExpression;
import gw.lang.parser.ISymbolTable;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.util.CaseInsensitiveSet;

public class CastStrategy extends TransformMappingStrategy {

  @Override
  public String convert(String sourceFullDotPath, IType sourceType, IType destType, ISymbolTable symbols, CaseInsensitiveSet<String> usedVars) {
    return TypeSystem.canCast(sourceType, destType) ? sourceFullDotPath + " as " + destType.getName() : null;
  }

  @Override
  public boolean canParse(IExpression expression, String memberName, IType memberType) {
    return false;
  }
}
