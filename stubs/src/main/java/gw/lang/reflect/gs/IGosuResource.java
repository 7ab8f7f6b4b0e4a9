// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IGosuResource {
  default java.util.List<? extends gw.lang.reflect.gs.ISourceRoot> getSourceRoots() { return java.util.Collections.emptyList(); }
}
