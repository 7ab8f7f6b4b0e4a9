// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

public class GosuClassUtil {
  public static String getNameNoPackage(String name) { return name == null ? null : name.substring(name.lastIndexOf('.') + 1); }
}
