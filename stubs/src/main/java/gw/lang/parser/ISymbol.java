// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public interface ISymbol {
  default String getDisplayName() { return null; }
  default String getName() { return null; }
  default gw.lang.reflect.IType getType() { return null; }
}
