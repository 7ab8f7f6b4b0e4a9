// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public abstract class GosuPsiWildcardType extends GosuPsiType {
  public abstract GosuPsiType getBound();
}
