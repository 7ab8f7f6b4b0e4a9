// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public class GosuElementVisitor {
  public static final Object EMPTY_VISITOR = null;
}
