// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public class GosuDirectoryService {
  public static Object getInstance() { return null; }
}
