// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IFieldAccessExpression {
  default String getMemberName() { return null; }
  default gw.lang.reflect.IPropertyInfo getPropertyInfo() { return null; }
  default gw.lang.reflect.IType getRootType() { return null; }
  default gw.lang.reflect.IType getType() { return null; }
}
