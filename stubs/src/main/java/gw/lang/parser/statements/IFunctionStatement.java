// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IFunctionStatement {
  default gw.lang.parser.IDynamicFunctionSymbol getDynamicFunctionSymbol() { return null; }
  default String getFunctionName() { return null; }
  default gw.lang.parser.IParseTree getLocation() { return null; }
  default void addParseException(Object p0, String p1) {}
}
