// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.sdk;

public class GosuProjectProperties {
  public static Object getCustomProperties(Object p0) { return null; }
}
