// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler.jps.module;

import java.util.Collections;
import java.util.List;

import org.jetbrains.jps.model.module.JpsModule;

/** The modules a module is built with, in build order; here the module alone. */
public class JpsModuleGraph {
  private final JpsModule _module;

  public JpsModuleGraph(JpsModule module) { _module = module; }

  public List<JpsModule> getModuleList() { return Collections.singletonList(_module); }
}
