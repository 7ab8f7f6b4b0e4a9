// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IGosuAnnotation {
  default gw.lang.reflect.IType getType() { return null; }
}
