// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.injection;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import java.util.List;

public class InjectedElementEditor {
  /** The value of the tag's attribute of that name, which code is injected into, or null. */
  public static PsiElement getHostInjectionXMLAttr(Object tag, String attributeName) {
    XmlAttribute attribute = ((XmlTag) tag).getAttribute(attributeName);
    return attribute == null ? null : attribute.getValueElement();
  }
  /** The text of the tag's first sub-tag of that name, which code is injected into, or null. */
  public static PsiElement getHostInjectionXMLText(XmlTag tag, String subTagName) {
    XmlTag subTag = tag.findFirstSubTag(subTagName);
    XmlText[] texts = subTag == null ? new XmlText[0] : subTag.getValue().getTextElements();
    return texts.length == 0 ? null : texts[0];
  }
  /** The first file injected into the host, or null. */
  public static PsiFile getInjectionPsiElement(Project project, PsiElement host) {
    List<Pair<PsiElement, TextRange>> files = InjectedLanguageManager.getInstance(project).getInjectedPsiFiles(host);
    return files == null ? null : (PsiFile) files.get(0).first;
  }
  public static com.intellij.psi.PsiElement getOriginalElement(com.intellij.psi.PsiElement element) { return element; }
  public static com.intellij.psi.PsiFile getOriginalFile(com.intellij.psi.PsiFile file) { return file; }
  public static final com.intellij.openapi.util.Key<gw.gosu.ij.psi.IInjectedElementProvider> INJECTED_ELEMENT_PROVIDER = com.intellij.openapi.util.Key.create("gosu.injected.provider");
}
