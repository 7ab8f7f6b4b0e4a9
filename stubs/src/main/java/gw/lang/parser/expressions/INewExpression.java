// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface INewExpression extends gw.lang.parser.IExpression {
  default gw.lang.reflect.IConstructorInfo getConstructor() { return null; }
}
