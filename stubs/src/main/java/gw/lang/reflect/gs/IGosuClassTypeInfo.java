// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IGosuClassTypeInfo {
  default java.util.List<? extends gw.lang.reflect.IAnnotationInfo> getAnnotation(gw.lang.reflect.java.IJavaType p0) { return java.util.Collections.emptyList(); }
  default gw.lang.reflect.gs.IGosuClass getGosuClass() { return null; }
  default java.util.List<? extends gw.lang.reflect.IMethodInfo> getMethods() { return java.util.Collections.emptyList(); }
}
