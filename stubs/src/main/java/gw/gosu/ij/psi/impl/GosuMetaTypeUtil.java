// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl;

public class GosuMetaTypeUtil {
  public static boolean isCastable(gw.gosu.ij.psi.GosuPsiType type, gw.gosu.ij.psi.GosuPsiType targetType) { return false; }
  public static boolean isMetaType(gw.gosu.ij.psi.GosuPsiType type) { return false; }
  public static gw.gosu.ij.psi.GosuPsiType metaTypeParam(gw.gosu.ij.psi.GosuPsiType type) { return null; }
}
