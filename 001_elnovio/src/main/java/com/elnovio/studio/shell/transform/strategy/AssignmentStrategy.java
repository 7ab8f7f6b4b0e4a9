/*
 * Maps a source member by plain assignment. It emits the source path unchanged when the
 * destination type accepts the source type, and on parsing recognises an expression that is just
 * the member's name.
 */
package com.elnovio.studio.shell.transform.strategy;

import gw.lang.parser.IExpression;
import gw.lang.parser.ISymbolTable;
import gw.lang.reflect.IType;
import gw.util.CaseInsensitiveSet;

public class AssignmentStrategy extends TransformMappingStrategy {

  @Override
  public String convert(String sourceFullDotPath, IType sourceType, IType destType, ISymbolTable symbols, CaseInsensitiveSet<String> usedVars) {
    if (!destType.isAssignableFrom(sourceType)) {
      return null;
    }
    return sourceFullDotPath;
  }

  @Override
  public boolean canParse(IExpression expression, String memberName, IType memberType) {
    return identifierIs(expression, memberName);
  }
}
