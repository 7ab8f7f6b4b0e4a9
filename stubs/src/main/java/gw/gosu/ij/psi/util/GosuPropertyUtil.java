// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.util;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiProperty;

public class GosuPropertyUtil {
  public static GosuPsiProperty[] getAllProperties(GosuPsiClass psiClass) { return GosuPsiProperty.EMPTY_ARRAY; }
}
