// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

public class Shell {
  public static void exec(String p0) {}
}
