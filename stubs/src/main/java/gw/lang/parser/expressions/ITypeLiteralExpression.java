// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface ITypeLiteralExpression extends gw.lang.parser.IExpression {
}
