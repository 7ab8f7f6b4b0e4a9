/*
 * Maps a collection or array into a String by joining its elements with a comma and a space, so
 * "tags" becomes tags.join(", "). Any other type pair yields null. Parsing accepts a method call
 * on the member whose resolved method is Collection's join(String); the match compares method info
 * rather than method names.
 */
package com.elnovio.studio.shell.transform.strategy;

import gw.lang.parser.IExpression;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.expressions.IBeanMethodCallExpression;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;
import gw.util.CaseInsensitiveSet;

public class JoinCollectionStrategy extends TransformMappingStrategy {
  @Override
  public String convert(String sourceFullDotPath, IType sourceType, IType destType, ISymbolTable symbols, CaseInsensitiveSet<String> usedVars) {
    return destType.equals(IJavaType.STRING) && isCollectionOrArray(sourceType) ? sourceFullDotPath + ".join(\", \")" : null;
  }

  @Override
  public boolean canParse(IExpression expression, String memberName, IType memberType) {
    if (!(expression instanceof IBeanMethodCallExpression)) {
      return false;
    }
    IBeanMethodCallExpression beancall = (IBeanMethodCallExpression)expression;
    IMethodInfo foundMethod = beancall.getMethodDescriptor();
    IMethodInfo joinMethod = IJavaType.COLLECTION.getTypeInfo().getMethod("join", IJavaType.STRING);

    return identifierIs(beancall.getRootExpression(), memberName) && joinMethod.equals(foundMethod);
  }
}
