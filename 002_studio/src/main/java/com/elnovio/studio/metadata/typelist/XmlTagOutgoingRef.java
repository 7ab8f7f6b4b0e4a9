/*
 * Outgoing reference backed by a single XML tag. Equality and hashing follow the wrapped tag, so
 * two refs to the same tag are equal. The code comes from the tag's "code" attribute, and the
 * readable form comes from MDUtil.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.XmlTagRef;
import com.intellij.psi.xml.XmlTag;

public class XmlTagOutgoingRef implements OutgoingRef, XmlTagRef {
  private final XmlTag xmlTag;

  public XmlTagOutgoingRef(XmlTag xmlTag) {
    this.xmlTag = xmlTag;
  }

  @Override
  public XmlTag getXmlTag() {
    return xmlTag;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    XmlTagOutgoingRef that = (XmlTagOutgoingRef) o;

    return xmlTag.equals(that.xmlTag);
  }

  @Override
  public int hashCode() {
    return xmlTag.hashCode();
  }

  @Override
  public String getCode() {
    // Returns null when there is no tag, or when the tag has no "code" attribute.
    return xmlTag == null ? null : xmlTag.getAttributeValue("code");
  }

  @Override
  public String getReadableCode() {
    return xmlTag == null ? null : MDUtil.getReadableTypeCode(xmlTag);
  }
}
