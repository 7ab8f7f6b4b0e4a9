// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface IInjectedElementProvider {
  Object PARENT_PROGRAMS = null;
  Object RETURN_TYPE = null;
  Object SYMBOL_TABLE = null;
  default com.intellij.psi.PsiFile getInjectedFile() { return null; }
}
