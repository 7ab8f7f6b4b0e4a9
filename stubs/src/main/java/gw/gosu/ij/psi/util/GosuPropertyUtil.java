// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.util;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.impl.GosuNamedPsiClass;

public class GosuPropertyUtil {
  /** The properties of the class: those of a metadata entity; other classes give none here. */
  public static GosuPsiProperty[] getAllProperties(GosuPsiClass psiClass) {
    return psiClass instanceof GosuNamedPsiClass ? ((GosuNamedPsiClass) psiClass).getProperties() : GosuPsiProperty.EMPTY_ARRAY;
  }
}
