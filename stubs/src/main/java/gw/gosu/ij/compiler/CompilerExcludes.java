// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler;

public class CompilerExcludes {
  public static boolean isExcluded(java.io.File p0) { return false; }
  public static boolean isModuleExcluded(String p0) { return false; }
  public static boolean shouldCompile(java.io.File p0, java.util.Set<String> p1) { return false; }
}
