/*
 * NodeList view that returns each item as a plain DOM Node, without the cast that Elements
 * applies.
 */
package com.elnovio.studio.wsc;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Nodes extends AbstractNodes<Node> {

  public Nodes(NodeList nodes) {
    super(nodes);
  }

  @Override
  protected Node get(NodeList nodes, int index) {
    return nodes.item(index);
  }

}
