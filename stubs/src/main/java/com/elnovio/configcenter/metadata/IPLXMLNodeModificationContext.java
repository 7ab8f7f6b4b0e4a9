// Stand-in for the application platform's context that edits metadata nodes (not the real platform).
package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

public interface IPLXMLNodeModificationContext {
  /** Sets the attribute on the node; the node's file document follows the change. */
  void setAttributeValue(PLXMLNode node, String attrName, String value);
}
