// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.injection;

public class InjectedElementEditor {
  public static com.intellij.psi.PsiElement getHostInjectionXMLAttr(Object p0, String p1) {return null;}
  public static com.intellij.psi.PsiElement getHostInjectionXMLText(com.intellij.psi.xml.XmlTag p0, String p1) { return null; }
  public static com.intellij.psi.PsiFile getInjectionPsiElement(com.intellij.openapi.project.Project project, com.intellij.psi.PsiElement host) { return null; }
  public static com.intellij.psi.PsiElement getOriginalElement(com.intellij.psi.PsiElement element) { return element; }
  public static com.intellij.psi.PsiFile getOriginalFile(com.intellij.psi.PsiFile file) { return file; }
  public static final com.intellij.openapi.util.Key<gw.gosu.ij.psi.IInjectedElementProvider> INJECTED_ELEMENT_PROVIDER = com.intellij.openapi.util.Key.create("gosu.injected.provider");
}
