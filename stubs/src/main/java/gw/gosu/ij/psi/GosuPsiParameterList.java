// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiParameterList extends com.intellij.psi.PsiElement {
  default GosuPsiParameter[] getParameters() { return new GosuPsiParameter[0]; }
}
