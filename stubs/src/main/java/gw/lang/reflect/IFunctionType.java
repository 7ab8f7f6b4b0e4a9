// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public interface IFunctionType extends IType {
  default Object getMethodInfo() { return null; }
  default Object getParameterTypes() { return null; }
  default gw.lang.reflect.IType getReturnType() { return null; }
}
