// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.lang.psi.impl;

public class CustomPsiClassCache {
  public static Object instance() { return null; }
}
