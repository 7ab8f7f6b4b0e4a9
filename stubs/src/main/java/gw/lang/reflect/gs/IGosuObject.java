// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IGosuObject {
  default gw.lang.reflect.IType getIntrinsicType() { return null; }
}
