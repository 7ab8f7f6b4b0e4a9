// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source;

public class GosuPsiProgramFileImpl {
  public Object getClasses() { return null; }
}
