// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util;

public class VersionNumberUtil {
  public static boolean compare(String p0, String p1) { return false; }
}
