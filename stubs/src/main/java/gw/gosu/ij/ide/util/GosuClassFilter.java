// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.ide.util;

import gw.gosu.ij.psi.GosuPsiClass;

public interface GosuClassFilter {
  boolean isAccepted(GosuPsiClass psiClass);
}
