// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IGosuMethodInfo {
  default Object getDfs() { return null; }
  default gw.lang.reflect.IType getOwnersType() { return null; }
}
