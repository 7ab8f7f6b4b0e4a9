// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.xml;

import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.util.IncorrectOperationException;

public interface XmlText extends XmlElement, XmlTagChild, PsiLanguageInjectionHost {
  String getText();
  String getValue();
  void setValue(String s) throws IncorrectOperationException;
}
