// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IBlockExpression extends gw.lang.parser.IExpression {
  default Object getArgs() { return null; }
  default Object getBody() { return null; }
}
