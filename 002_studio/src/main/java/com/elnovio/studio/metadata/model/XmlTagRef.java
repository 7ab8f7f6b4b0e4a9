/*
 * Implemented by objects that can hand back their underlying IntelliJ XML tag.
 */
package com.elnovio.studio.metadata.model;

import com.intellij.psi.xml.XmlTag;

public interface XmlTagRef {
  XmlTag getXmlTag();
}
