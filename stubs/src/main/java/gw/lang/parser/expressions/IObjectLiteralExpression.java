// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IObjectLiteralExpression extends gw.lang.parser.IExpression {
  default Object evaluate() { return null; }
}
