// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public interface IDynamicFunctionSymbol extends ISymbol {
  default java.util.List<gw.lang.parser.ISymbol> getArgs() { return java.util.Collections.emptyList(); }
  default gw.lang.reflect.IAttributedFeatureInfo getMethodOrConstructorInfo() { return null; }
  default Object getSignatureDescription() { return null; }
  default Object getMethodSignature() { return null; }
  default boolean isStatic() { return false; }
}
