// Stand-in for the application platform's editable metadata tree node (not the real platform).
package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;

public class PLXMLMutableTreeNode extends PLXMLTreeNode implements MutableTreeNode {

  public PLXMLMutableTreeNode(PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext) {
    super(node, file, modificationContext);
  }

  public PLXMLTreeNode createChildTreeNode(PLXMLNode node) {
    return new PLXMLMutableTreeNode(node, myFile, getModificationContext());
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public void insert(MutableTreeNode child, int index) {
    initChildren();
    ((Vector) myChildren).add(index < 0 || index > myChildren.size() ? myChildren.size() : index, child);
    child.setParent(this);
  }

  public void remove(int index) {
    remove((MutableTreeNode) getChildAt(index));
  }

  public void remove(MutableTreeNode node) {
    initChildren();
    if (myChildren.remove(node)) node.setParent(null);
  }

  public void setUserObject(Object object) {
    myNode = (PLXMLNode) object;
  }

  public void removeFromParent() {
    if (getParent() instanceof MutableTreeNode) ((MutableTreeNode) getParent()).remove(this);
  }

  public void setParent(MutableTreeNode newParent) {
    setParentInternal((DefaultTreeNode) newParent);
  }
}
