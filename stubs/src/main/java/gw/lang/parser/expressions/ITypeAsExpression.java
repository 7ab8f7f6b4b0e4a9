// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface ITypeAsExpression extends gw.lang.parser.IExpression {
  default gw.lang.parser.IExpression getLHS() { return null; }
}
