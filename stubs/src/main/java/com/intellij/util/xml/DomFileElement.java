// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public interface DomFileElement<T extends DomElement> extends DomElement {
  XmlFile getFile();
  XmlFile getOriginalFile();
  XmlTag getRootTag();
  T getRootElement();
  Class<T> getRootElementClass();
  DomFileDescription<T> getFileDescription();
}
