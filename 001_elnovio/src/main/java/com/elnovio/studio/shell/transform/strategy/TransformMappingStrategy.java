package com.elnovio.studio.shell.transform.strategy;

import gw.lang.parser.IExpression;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.expressions.IFieldAccessExpression;
import gw.lang.parser.expressions.IIdentifierExpression;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;
import gw.util.CaseInsensitiveSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances of TransformMappingStrategy know how to remap an expression.  They know how to generate the new expression,
 * and determine if a strategy matches an existing expression.
 */
public abstract class TransformMappingStrategy {
  /**
   * Order matters: both lookup methods return the first strategy that matches.
   */
  private static final TransformMappingStrategy[] STRATEGIES = {
      new AssignmentStrategy(), new CastStrategy(), new JoinCollectionStrategy(), new CoercionStrategy(), new CollectionMappingStrategy(),
      // IllegalMappingStrategy must be last, because it matches everything
      new IllegalMappingStrategy()
  };

  /**
   * Based on the source and destination types, attempt to map source to destination.  If the source cannot be mapped to
   * the destination, then return null.
   *
   * @param sourceFullDotPath The complete path to the source code
   * @param sourceType The source code's type
   * @param destType The destination type whose instance the source should be converted into
   * @param symbols The symbols in scope.
   * @param usedVars A list of script variables used already
   * @return the new code or null if no mapping can be found
   */
  public abstract String convert(String sourceFullDotPath, IType sourceType, IType destType, ISymbolTable symbols, CaseInsensitiveSet<String> usedVars);

  /**
   * Based on the source and destination types, determines if source can be mapped to destination using this strategy.
   */
  public boolean canMap(IType sourceType, IType destType) {
    // Runs a trial conversion on the placeholder path "x" with an empty symbol table and no used
    // names. Any non-null result counts as mappable.
    return convert("x", sourceType, destType, new StandardSymbolTable(), new CaseInsensitiveSet<String>()) != null;
  }

  /**
   * @param expression the parsed source code expression
   * @param memberName the member name to match
   * @param memberType the destination member type expected
   * @return true if this strategy matches this expression in this method.
   */
  public abstract boolean canParse(IExpression expression, String memberName, IType memberType);

  /**
   * @return true if this mapping strategy encapsulates an illegal mapping
   */
  public boolean isIllegal() {
    return false;
  }

  /**
   * With includeIllegal false, the result can be empty. With it true, the result always contains
   * IllegalMappingStrategy.
   */
  public static List<TransformMappingStrategy> findMatchingStrategies(IType sourceType, IType destType, boolean includeIllegal) {
    List<TransformMappingStrategy> matchingStrategies = new ArrayList<>();
    for (TransformMappingStrategy strategy : STRATEGIES) {
      if ((includeIllegal || !strategy.isIllegal()) && strategy.canMap(sourceType, destType)) {
        matchingStrategies.add(strategy);
      }
    }
    return matchingStrategies;
  }

  /**
   * Never returns null, because IllegalMappingStrategy in STRATEGIES maps everything.
   */
  public static TransformMappingStrategy findFirstMatchingStrategy(IType sourceType, IType destType) {
    for (TransformMappingStrategy strategy : STRATEGIES) {
      if (strategy.canMap(sourceType, destType)) {
        return strategy;
      }
    }
    return null;
  }

  protected static boolean isCollectionOrArray(IType type) {
    // A type counts as a collection when it is an array or assignable to Collection.
    return type.isArray() || IJavaType.COLLECTION.isAssignableFrom(type);
  }

  protected static IType getComponentOrParameterType(IType type) {
    if (type.isArray()) {
      return type.getComponentType();
    }
    if (type.isParameterizedType()) {
      // Uses the first type parameter, e.g. the String in a List of String.
      return type.getTypeParameters()[0];
    }
    return IJavaType.OBJECT;
  }

  /**
   * Returns null when nothing matches, e.g. a clean expression that no legal strategy recognises.
   */
  public static TransformMappingStrategy findFirstMatchingStrategy(IExpression expression, String memberName, IType memberType) {
    for (TransformMappingStrategy strategy : STRATEGIES) {
      // An expression with parse exceptions can match only the illegal strategy, and a clean one
      // only legal strategies.
      if (expression.hasParseExceptions() == strategy.isIllegal() && strategy.canParse(expression, memberName, memberType)) {
        return strategy;
      }
    }
    return null;
  }

  protected boolean identifierIs(IExpression expression, String memberName) {
    // Exact, case-sensitive text comparison, so "this.Name" does not match "Name".
    return (expression instanceof IFieldAccessExpression || expression instanceof IIdentifierExpression) &&
        expression.toString().equals(memberName);
  }
}
