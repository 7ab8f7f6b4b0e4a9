/*
 * NodeList view that casts each item to DOM Element, with a shared empty instance; a non-element
 * node in the list fails the cast with ClassCastException.
 */
package com.elnovio.studio.wsc;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Elements extends AbstractNodes<Element> {

  public static final Elements EMPTY = new Elements(EMPTY_NODES);

  public Elements(NodeList nodes) {
    super(nodes);
  }

  @Override
  protected Element get(NodeList nodes, int index) {
    return (Element) nodes.item(index);
  }

}
