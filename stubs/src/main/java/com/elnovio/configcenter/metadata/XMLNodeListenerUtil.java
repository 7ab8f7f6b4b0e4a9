// Stand-in for the application platform's helper that listens on metadata node trees (not the real platform).
package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeStructureListener;

import java.beans.PropertyChangeListener;

public class XMLNodeListenerUtil {
  /** Registers the listener on the node and every descendant, once each. */
  public static <L extends PropertyChangeListener & XMLNodeStructureListener<PLXMLNode>> void addNodeListeners(PLXMLNode node, L listener) {
    removeNodeListeners(node, listener);
    node.addPropertyChangeListener(listener);
    node.addNodeStructureListener(listener);
    for (PLXMLNode child : node.getChildren()) addNodeListeners(child, listener);
  }

  public static <L extends PropertyChangeListener & XMLNodeStructureListener<PLXMLNode>> void removeNodeListeners(PLXMLNode node, L listener) {
    node.removePropertyChangeListener(listener);
    node.removeNodeStructureListener(listener);
    for (PLXMLNode child : node.getChildren()) removeNodeListeners(child, listener);
  }
}
