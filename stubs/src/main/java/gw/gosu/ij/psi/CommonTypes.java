// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public class CommonTypes {
  public static Object Boolean(com.intellij.psi.PsiElement p0) { return null; }
  public static boolean isEnum(Object p0) { return false; }
  public static Object Bean(com.intellij.psi.PsiElement p0) { return null; }
  public static Object Date(com.intellij.psi.xml.XmlAttributeValue p0) { return null; }
  public static gw.gosu.ij.psi.GosuPsiType Object(Object p0) { return null; }
  public static gw.gosu.ij.psi.GosuPsiClassType getType(String p0, Object p1) { return null; }
}
