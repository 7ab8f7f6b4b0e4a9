// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IMemberAccessExpression extends gw.lang.parser.IExpression {
  default String getMemberName() { return null; }
}
