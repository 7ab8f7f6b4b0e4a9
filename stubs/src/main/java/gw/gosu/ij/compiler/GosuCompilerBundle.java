// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler;

public class GosuCompilerBundle {
  public static String message(String p0) { return null; }
}
