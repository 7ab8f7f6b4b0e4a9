// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IFunctionStatement extends gw.lang.parser.IStatement {
  default gw.lang.parser.IDynamicFunctionSymbol getDynamicFunctionSymbol() { return null; }
  default String getFunctionName() { return null; }
}
