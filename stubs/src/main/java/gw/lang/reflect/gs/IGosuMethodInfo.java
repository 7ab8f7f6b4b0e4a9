// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IGosuMethodInfo extends gw.lang.reflect.IMethodInfo {
  default Object getDfs() { return null; }
}
