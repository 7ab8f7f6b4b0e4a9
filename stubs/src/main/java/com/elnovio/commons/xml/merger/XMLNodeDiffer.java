// Stand-in for the application platform's metadata differ (not the real platform).
package com.elnovio.commons.xml.merger;

import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMatcher;
import gw.xml.parser2.PLXMLNode;
import java.util.ArrayList;

/**
 * Subtracts a base tree from a changed one: what remains is the extension that, merged into the
 * base, gives the changed tree back.
 */
public class XMLNodeDiffer {
  private EntityXMLNodeMatcher _matcher = new EntityXMLNodeMatcher();

  public void setMatcher(EntityXMLNodeMatcher matcher) {
    _matcher = matcher;
  }

  public PLXMLNode subtract(PLXMLNode changed, PLXMLNode base) {
    PLXMLNode result = changed.clone();
    subtractFrom(result, base);
    return result;
  }

  private void subtractFrom(PLXMLNode node, PLXMLNode base) {
    for (PLXMLNode child : new ArrayList<PLXMLNode>(node.getChildren())) {
      for (PLXMLNode baseChild : base.getChildren()) {
        if (_matcher.matches(child, baseChild)) {
          // Two children that match one base child are both kept whole, so that the merge gives both back.
          if (matches(node, baseChild) == 1) {
            subtractFrom(child, baseChild);
            if (child.getChildren().isEmpty() && child.getAttributes().equals(baseChild.getAttributes())) {
              node.removeChild(child);
            }
          }
          break;
        }
      }
    }
  }

  private int matches(PLXMLNode node, PLXMLNode baseChild) {
    int count = 0;
    for (PLXMLNode child : node.getChildren()) {
      if (_matcher.matches(child, baseChild)) {
        count++;
      }
    }
    return count;
  }
}
