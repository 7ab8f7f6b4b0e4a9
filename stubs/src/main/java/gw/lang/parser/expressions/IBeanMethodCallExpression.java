// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IBeanMethodCallExpression extends IMethodCallExpression {
  default gw.lang.parser.IExpression[] getArgs() { return null; }
  default String getMemberName() { return null; }
  default gw.lang.reflect.IMethodInfo getMethodDescriptor() { return null; }
  default gw.lang.parser.IExpression getRootExpression() { return null; }
}
