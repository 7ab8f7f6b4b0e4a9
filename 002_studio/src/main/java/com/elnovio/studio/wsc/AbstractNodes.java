/*
 * Wraps a DOM NodeList as a read-only java.util.List, with subclasses deciding how each item is
 * typed in get(NodeList, int). Size and items are read from the wrapped list on every call. as()
 * narrows the nodes to one DOM interface through Guava's Iterables.filter.
 */
package com.elnovio.studio.wsc;

import com.google.common.collect.Iterables;

import java.util.AbstractList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractNodes<T extends Node> extends AbstractList<T> {

  /**
   * Shared list of length 0 whose item always returns null, used to build empty wrappers.
   */
  public static final NodeList EMPTY_NODES = new EmptyNodeList();

  private final NodeList nodes;

  public AbstractNodes(NodeList nodes) {
    this.nodes = nodes;
  }

  protected abstract T get(NodeList nodes, int index);

  @Override
  public T get(int index) {
    return get(nodes, index);
  }

  @Override
  public int size() {
    return nodes.getLength();
  }

  public T first() {
    return get(nodes, 0);
  }

  public T last() {
    // With no nodes, first asks for index 0 and last for index -1; DOM NodeList.item returns null
    // for an out-of-range index.
    return get(nodes, nodes.getLength() - 1);
  }

  /**
   * This method's own T shadows the class's T, so the filter type can be any Node subtype.
   */
  public <T extends Node> Iterable<T> as(Class<T> nodeClass) {
    return Iterables.filter(this, nodeClass);
  }

  public static final class EmptyNodeList implements NodeList {
    public Node item(int index) {
      return null;
    }

    public int getLength() {
      return 0;
    }
  }

}
