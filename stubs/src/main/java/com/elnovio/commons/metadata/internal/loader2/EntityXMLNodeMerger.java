// Stand-in for the application platform's metadata merger (not the real platform).
package com.elnovio.commons.metadata.internal.loader2;

import com.elnovio.commons.metadata.schema.typelists2.InternallyDefinedNodeBase;
import gw.xml.parser2.PLXMLNode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Merges an extension tree into a base tree: attributes of the extension win, children that match
 * a base child are merged into it, others are added.
 */
public class EntityXMLNodeMerger {
  private final EntityXMLNodeMatcher _matcher = new EntityXMLNodeMatcher();
  private boolean _mergingCustomerExtensions;

  public void setMergingCustomerExtensions(boolean merging) {
    _mergingCustomerExtensions = merging;
  }

  public PLXMLNode merge(PLXMLNode base, PLXMLNode extension) {
    PLXMLNode result = base.clone();
    mergeInto(result, extension);
    return result;
  }

  private void mergeInto(PLXMLNode target, PLXMLNode extension) {
    for (Map.Entry<String, String> attribute : extension.getAttributes().entrySet()) {
      target.setAttributeValue(attribute.getKey(), attribute.getValue());
    }
    // An extension's children are matched against the base's alone, each base child once: two of
    // them with one code stay two.
    List<PLXMLNode> base = new ArrayList<PLXMLNode>(target.getChildren());
    for (PLXMLNode child : new ArrayList<PLXMLNode>(extension.getChildren())) {
      PLXMLNode match = null;
      for (PLXMLNode candidate : base) {
        if (_matcher.matches(candidate, child)) {
          match = candidate;
          break;
        }
      }
      if (match != null) {
        base.remove(match);
        mergeInto(match, child);
      } else {
        PLXMLNode copy = child.clone();
        if (copy instanceof InternallyDefinedNodeBase) {
          ((InternallyDefinedNodeBase) copy).setInternal(!_mergingCustomerExtensions);
        }
        target.addChild(copy);
      }
    }
  }
}
