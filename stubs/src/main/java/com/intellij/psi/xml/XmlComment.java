// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.xml;

import com.intellij.psi.PsiComment;

public interface XmlComment extends XmlElement, PsiComment, XmlTagChild {
  String getCommentText();
}
