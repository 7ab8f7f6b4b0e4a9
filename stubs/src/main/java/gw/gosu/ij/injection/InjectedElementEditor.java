// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.injection;

public class InjectedElementEditor {
  public static com.intellij.psi.PsiElement getHostInjectionXMLAttr(Object p0, String p1) {return null;}
  public static com.intellij.psi.PsiElement getHostInjectionXMLText(com.intellij.psi.xml.XmlTag p0, String p1) { return null; }
  public static Object getInjectionPsiElement(Object p0, com.intellij.psi.PsiElement p1) { return null; }
  public static com.intellij.psi.PsiElement getOriginalElement(com.intellij.psi.PsiElement p0) { return null; }
  public static com.intellij.psi.PsiFile getOriginalFile(com.intellij.psi.PsiFile p0) { return null; }
  public static final Object INJECTED_ELEMENT_PROVIDER = null;
}
