// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

/** Maps type parameters to the types that stand for them. */
public interface GosuPsiSubstitutor {
  GosuPsiType substitute(GosuPsiTypeParameter typeParameter);
}
