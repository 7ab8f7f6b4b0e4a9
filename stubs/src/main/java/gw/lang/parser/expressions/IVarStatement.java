// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IVarStatement extends gw.lang.parser.IStatement {
  default gw.lang.parser.IExpression getAsExpression() { return null; }
  default boolean getHasInitializer() { return false; }
  default String getIdentifierName() { return null; }
  default String getPropertyName() { return null; }
  default gw.lang.parser.ISymbol getSymbol() { return null; }
}
