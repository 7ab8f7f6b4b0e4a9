// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public interface IFunctionType extends IType {
  default IMethodInfo getMethodInfo() { return null; }
  default IType[] getParameterTypes() { return new IType[0]; }
  default gw.lang.reflect.IType getReturnType() { return null; }
}
