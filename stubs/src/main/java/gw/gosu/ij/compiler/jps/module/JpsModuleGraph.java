// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler.jps.module;

public class JpsModuleGraph {
  public JpsModuleGraph(org.jetbrains.jps.model.module.JpsModule p0) {}

  public Object getModuleList() { return null; }
}
