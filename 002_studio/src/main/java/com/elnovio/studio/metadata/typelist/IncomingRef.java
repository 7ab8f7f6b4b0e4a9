/*
 * Wraps a resolved XmlTag as an XmlTagRef whose equality and hash follow the wrapped tag. Sets and
 * indexOf therefore treat two wrappers of one tag as the same entry.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.model.XmlTagRef;
import com.intellij.psi.xml.XmlTag;

public class IncomingRef implements XmlTagRef {
  private final XmlTag xmlTag;

  public IncomingRef(XmlTag xmlTag) {
    this.xmlTag = xmlTag;
  }

  @Override
  public XmlTag getXmlTag() {
    return xmlTag;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact class, so a subclass instance never equals an IncomingRef.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    IncomingRef that = (IncomingRef) o;

    return xmlTag.equals(that.xmlTag);
  }

  @Override
  public int hashCode() {
    return xmlTag.hashCode();
  }
}
