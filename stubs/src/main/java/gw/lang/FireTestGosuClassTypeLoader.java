// Stand-in for the language runtime's lang support (not the real runtime).
package gw.lang;

public class FireTestGosuClassTypeLoader {
  public static Object instance() { return null; }
  public static void init(java.io.File[] p0) {}
}
