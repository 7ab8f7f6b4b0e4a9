// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.xml;

public interface XmlTagChild extends XmlElement {
  XmlTag getParentTag();
}
