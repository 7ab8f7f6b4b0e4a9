// Stand-in for the IDE platform's DOM helpers (not the real platform).
package com.intellij.util.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class DomUtil {
  public static DomElement getDomElement(PsiElement element) {
    // This stub looks only at the nearest tag, while the platform also checks an enclosing
    // attribute and walks up parent tags.
    XmlTag tag = element instanceof XmlTag ? (XmlTag) element : element == null ? null : PsiTreeUtil.getParentOfType(element, XmlTag.class);
    return tag == null ? null : DomManager.getDomManager(tag.getProject()).getDomElement(tag);
  }
  public static XmlFile getFile(DomElement element) {
    DomFileElement<?> root = element.getRoot();
    return root == null ? null : root.getFile();
  }
  public static <T extends DomElement> T getParentOfType(DomElement element, Class<T> requiredClass, boolean strict) {
    return element.getParentOfType(requiredClass, strict);
  }
  public static <T extends DomElement> DomFileElement<T> getFileElement(DomElement element) { return element.getRoot(); }
}
