// Stand-in for the application platform's metadata node matcher (not the real platform).
package com.elnovio.commons.metadata.internal.loader2;

import gw.xml.parser2.PLXMLNode;

/**
 * Matches the nodes of two metadata trees: same element name and same code, name or locale; a
 * category by its code and typelist together.
 */
public class EntityXMLNodeMatcher {
  public boolean matches(PLXMLNode a, PLXMLNode b) {
    if (!String.valueOf(a.getElementName()).equals(String.valueOf(b.getElementName()))) {
      return false;
    }
    // A category names a typecode of another typelist: the same code in two typelists is two
    // categories.
    if ("category".equals(a.getElementName())) {
      return sameIgnoringCase(a.getAttributeValue("code"), b.getAttributeValue("code"))
          && sameIgnoringCase(a.getAttributeValue("typelist"), b.getAttributeValue("typelist"));
    }
    for (String key : new String[]{"code", "name", "locale", "typelist"}) {
      String va = a.getAttributeValue(key);
      String vb = b.getAttributeValue(key);
      if (va != null || vb != null) {
        return va != null && va.equalsIgnoreCase(vb);
      }
    }
    return true;
  }

  private static boolean sameIgnoringCase(String va, String vb) {
    return va == null ? vb == null : va.equalsIgnoreCase(vb);
  }
}
