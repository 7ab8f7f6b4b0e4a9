// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IBlockExpression extends gw.lang.parser.IExpression {
  default java.util.List<gw.lang.parser.ISymbol> getArgs() { return java.util.Collections.emptyList(); }
  default gw.lang.parser.IParsedElement getBody() { return null; }
}
