// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IMethodCallExpression extends gw.lang.parser.IExpression {
  default gw.lang.parser.ISymbol getFunctionSymbol() { return null; }
}
