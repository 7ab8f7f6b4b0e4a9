/*
 * Maps one collection or array to another by emitting a map call whose block converts each
 * element. The element conversion is picked from the shared strategy list. Parsing reverses this:
 * it accepts "member.map(\ v -> body)" only when the body matches a legal strategy for the block's
 * parameter.
 */
package com.elnovio.studio.shell.transform.strategy;

import gw.lang.parser.IExpression;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.expressions.IBeanMethodCallExpression;
import gw.lang.parser.expressions.IBlockExpression;
import gw.lang.reflect.IType;
import gw.util.CaseInsensitiveSet;

public class CollectionMappingStrategy extends TransformMappingStrategy {
  @Override
  public String convert(String sourceFullDotPath, IType sourceType, IType destType, ISymbolTable symbols, CaseInsensitiveSet<String> usedVars) {
    if (!isCollectionOrArray(sourceType) || !isCollectionOrArray(destType)) {
      return null;
    }

    IType sourceComponentType = getComponentOrParameterType(sourceType);
    IType destComponentType = getComponentOrParameterType(destType);
    // The block variable is named from the last dotted segment, cut at its first non-identifier
    // character. For example "order.Items" gives "Items" and then "items", a segment "2nd" becomes
    // "a2nd", and an empty result becomes "x".
    int idx = sourceFullDotPath.lastIndexOf('.');
    String sourceTypeName = idx < 0 ? sourceFullDotPath : sourceFullDotPath.substring(idx+1);
    StringBuilder varName = new StringBuilder();
    for (int i = 0; i < sourceTypeName.length() && Character.isJavaIdentifierPart(sourceTypeName.charAt(i)); i++) {
      varName.append(sourceTypeName.charAt(i));
    }
    if (varName.length() == 0) {
      varName.append('x');
    }
    if (!Character.isJavaIdentifierStart(varName.charAt(0))) {
      varName.setCharAt(0, Character.toUpperCase(varName.charAt(0)));
      varName.insert(0, 'a');
    } else {
      varName.setCharAt(0, Character.toLowerCase(varName.charAt(0)));
    }
    // Underscores are appended until the name clashes neither with a scoped symbol nor,
    // case-insensitively, with a name already taken. The name is reserved before converting
    // elements, so nested maps get distinct names.
    while (symbols.getSymbol(varName) != null || usedVars.contains(varName.toString())) {
      varName.append('_');
    }
    usedVars.add(varName.toString());

    // This is never null, because IllegalMappingStrategy ends the list and maps any pair. An
    // illegal pick means no element conversion exists, so the whole mapping fails.
    TransformMappingStrategy substrategy = findFirstMatchingStrategy(sourceComponentType, destComponentType);
    if (substrategy.isIllegal()) {
      return null;
    }
    String innerCode = substrategy.convert(varName.toString(), sourceComponentType, destComponentType, symbols, usedVars);
    return sourceFullDotPath + ".map( \\ " + varName + " ->" + innerCode + " )";
  }

  @Override
  public boolean canParse(IExpression expression, String memberName, IType memberType) {
    if (!(expression instanceof IBeanMethodCallExpression)) {
      return false;
    }
    IBeanMethodCallExpression beancall = (IBeanMethodCallExpression)expression;
    if (!identifierIs(beancall.getRootExpression(), memberName)) {
      return false;
    }
    if (!"map".equals(beancall.getMemberName())) {
      return false;
    }

    IExpression[] args = beancall.getArgs();
    if (args.length != 1) {
      return false;
    }
    if (!(args[0] instanceof IBlockExpression)) {
      return false;
    }
    IBlockExpression block = (IBlockExpression)args[0];
    if (!(block.getBody() instanceof IExpression)) {
      return false;
    }
    if (block.getArgs().size() != 1) {
      return false;
    }
    ISymbol var = (ISymbol)block.getArgs().get(0);
    TransformMappingStrategy substrategy = findFirstMatchingStrategy((IExpression)block.getBody(), var.getName(), var.getType());
    return substrategy != null && !substrategy.isIllegal();
  }
}
