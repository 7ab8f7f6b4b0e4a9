package com.elnovio.studio.wsc;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * NodeList collected by hand, in the order nodes are added.
 */
class NodeListImpl implements NodeList {

  private final List<Node> _nodes = new ArrayList<Node>();

  public void add(Node node) {
    _nodes.add(node);
  }

  public Node item(int index) {
    // Out of range gives null, as NodeList requires.
    return index >= 0 && index < _nodes.size() ? _nodes.get(index) : null;
  }

  public int getLength() {
    return _nodes.size();
  }
}
