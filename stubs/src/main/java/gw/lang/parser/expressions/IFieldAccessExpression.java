// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IFieldAccessExpression extends IMemberAccessExpression {
  default gw.lang.reflect.IPropertyInfo getPropertyInfo() { return null; }
  default gw.lang.reflect.IType getRootType() { return null; }
}
