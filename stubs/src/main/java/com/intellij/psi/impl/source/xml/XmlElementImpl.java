// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.Language;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;

public abstract class XmlElementImpl extends PsiElementBase implements XmlElement {
  protected XmlElementImpl(String leafText) { super(leafText); }
  public Language getLanguage() { return XMLLanguage.INSTANCE; }
  public boolean processElements(PsiElementProcessor processor, PsiElement place) {
    for (PsiElement k : getChildren()) if (!processor.execute(k)) return false;
    return true;
  }
  public XmlTag getParentTag() { return getParent() instanceof XmlTag ? (XmlTag) getParent() : null; }
}
