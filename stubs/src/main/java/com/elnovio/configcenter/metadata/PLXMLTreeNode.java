// Stand-in for the application platform's tree node over an XML metadata node (not the real platform).
package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.Vector;

/**
 * Wraps a node; its children wrap the node's child elements.
 */
public class PLXMLTreeNode extends DefaultTreeNode {
  protected PLXMLNode myNode;
  protected File myFile;
  private final IPLXMLNodeModificationContext myModificationContext;

  public PLXMLTreeNode(PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext) {
    myNode = node;
    myFile = file;
    myModificationContext = modificationContext;
  }

  public PLXMLNode getUserObject() {
    return myNode;
  }

  public File getFile() {
    return myFile;
  }

  public IPLXMLNodeModificationContext getModificationContext() {
    return myModificationContext;
  }

  public PLXMLTreeNode createChildTreeNode(PLXMLNode node) {
    return new PLXMLTreeNode(node, myFile, myModificationContext);
  }

  protected Vector<PLXMLTreeNode> doInitChildren() {
    Vector<PLXMLTreeNode> children = new Vector<PLXMLTreeNode>();
    for (PLXMLNode node : myNode.getChildren()) {
      PLXMLTreeNode child = createChildTreeNode(node);
      if (child != null) {
        child.setParentInternal(this);
        children.add(child);
      }
    }
    return children;
  }

  public String toString() {
    return String.valueOf(myNode);
  }
}
