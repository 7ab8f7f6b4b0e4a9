// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;

public interface XmlTagValue {
  XmlTagChild[] getChildren();
  XmlText[] getTextElements();
  String getText();
  TextRange getTextRange();
  String getTrimmedText();
  void setText(String value);
  void setEscapedText(String value);
  boolean hasCDATA();
}
