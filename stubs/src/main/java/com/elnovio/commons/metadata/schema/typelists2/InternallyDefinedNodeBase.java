// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.PLXMLNode;

public abstract class InternallyDefinedNodeBase extends PLXMLNode {

  private boolean _internal;

  public boolean isInternal() {
    return _internal;
  }

  /** Marks the node and the nodes it holds: what a base typelist defines is the base's. */
  public void setInternal(boolean internal) {
    _internal = internal;
    for (PLXMLNode child : getChildren()) {
      if (child instanceof InternallyDefinedNodeBase) {
        ((InternallyDefinedNodeBase) child).setInternal(internal);
      }
    }
  }
}
