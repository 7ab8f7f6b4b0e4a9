/*
 * Every child query (getChildAt, getChildCount, getIndex, isLeaf and children) goes through
 * getChildren. On the first call it asks the subclass for the children and caches the vector for
 * the node's lifetime, so a change in the underlying data needs a new node to be seen.
 */
package com.elnovio.studio.metadata.typelist.ui;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Tree node whose children are built once, on first access, by doInitChildren. Subclasses set
 * the parent of each child they build.
 */
public abstract class DefaultTreeNode implements TreeNode {

  private DefaultTreeNode myParent;
  /**
   * Null until first access and never rebuilt afterwards.
   */
  private Vector<? extends DefaultTreeNode> myChildren;

  protected abstract Vector<? extends DefaultTreeNode> doInitChildren();

  public void setParentInternal(DefaultTreeNode parent) {
    myParent = parent;
  }

  private Vector<? extends DefaultTreeNode> getChildren() {
    if (myChildren == null) {
      myChildren = doInitChildren();
    }
    return myChildren;
  }

  @Override
  public DefaultTreeNode getChildAt(int childIndex) {
    return getChildren().get(childIndex);
  }

  @Override
  public int getChildCount() {
    return getChildren().size();
  }

  @Override
  public DefaultTreeNode getParent() {
    return myParent;
  }

  @Override
  public int getIndex(TreeNode node) {
    return getChildren().indexOf(node);
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public boolean isLeaf() {
    // Answering isLeaf builds the children, so a tree that queries a visible node loads one level
    // below it.
    return getChildCount() == 0;
  }

  @Override
  public Enumeration<DefaultTreeNode> children() {
    // The unmodifiable view widens the wildcard vector to List<DefaultTreeNode> without a cast.
    return Collections.enumeration(Collections.<DefaultTreeNode>unmodifiableList(getChildren()));
  }
}
