// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiImportStatement extends com.intellij.psi.PsiElement {
}
