// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.lang.psi.impl;

import gw.lang.reflect.IType;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;

/** PSI classes made for types that have no source; none are made here. */
public class CustomPsiClassCache {
  private static final CustomPsiClassCache INSTANCE = new CustomPsiClassCache();

  public static CustomPsiClassCache instance() { return INSTANCE; }

  public CustomGosuClass getPsiClass(IType type) { return null; }
}
