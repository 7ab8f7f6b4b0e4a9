// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler;

public class InstrumentedBuilder {
  public InstrumentedBuilder(org.jetbrains.jps.incremental.BuilderCategory p0) {}

}
