// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.codeStyle;

public class GosuCodeStyleManager {
  public static gw.gosu.ij.psi.codeStyle.GosuCodeStyleManager getInstance(Object p0) { return null; }
  public Object shortenClassReferences(gw.gosu.ij.psi.GosuPsiAnnotation p0) { return null; }
}
