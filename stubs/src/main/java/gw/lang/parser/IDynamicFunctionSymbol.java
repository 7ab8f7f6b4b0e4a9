// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public interface IDynamicFunctionSymbol extends ISymbol {
  default java.util.List<gw.lang.parser.ISymbol> getArgs() { return java.util.Collections.emptyList(); }
  default gw.lang.reflect.IAttributedFeatureInfo getMethodOrConstructorInfo() { return null; }
  default String getSignatureDescription() { return getName(); }
  default String getMethodSignature() { return getName(); }
  default gw.lang.parser.statements.IFunctionStatement getDeclFunctionStmt() { return null; }
  default boolean isStatic() { return false; }
}
