// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IGosuClassTypeInfo extends gw.lang.reflect.ITypeInfo {
  default gw.lang.reflect.gs.IGosuClass getGosuClass() { return null; }
}
