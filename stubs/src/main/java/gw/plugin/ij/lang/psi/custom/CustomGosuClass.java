// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.lang.psi.custom;

public class CustomGosuClass {
  public Object getContainingFile() { return null; }
  public com.intellij.psi.PsiElement getField(String p0, Object p1) { return null; }
}
