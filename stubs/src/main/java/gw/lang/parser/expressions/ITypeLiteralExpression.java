// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface ITypeLiteralExpression {
  default gw.lang.reflect.IType getType() { return null; }
}
