// Stand-in for the application platform's metadata node matcher (not the real platform).
package com.elnovio.commons.metadata.internal.loader2;

import gw.xml.parser2.PLXMLNode;

/**
 * Matches the nodes of two metadata trees: same element name and same code, name or locale.
 */
public class EntityXMLNodeMatcher {
  public boolean matches(PLXMLNode a, PLXMLNode b) {
    if (!String.valueOf(a.getElementName()).equals(String.valueOf(b.getElementName()))) {
      return false;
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
}
