// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source.tree.java;

public class GosuPsiReferenceExpressionImpl {
  public static Object setAdditionalEquivalenceChecker(Object p0, Object p1) { return null; }
}
