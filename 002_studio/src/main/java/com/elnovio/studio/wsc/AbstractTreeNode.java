/*
 * Swing TreeNode base whose child list is built lazily: the first call to getChildAt,
 * getChildCount, getIndex or children creates the list and passes it to the subclass's
 * initChildren, and later calls reuse it. The parent is fixed at construction. Every node reports
 * itself as a non-leaf that allows children, even when initChildren adds none.
 */
package com.elnovio.studio.wsc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

abstract class AbstractTreeNode implements TreeNode {

  private final TreeNode _parent;
  private List<TreeNode> _children;

  public AbstractTreeNode(TreeNode parent) {
    _parent = parent;
  }

  public TreeNode getChildAt(int i) {
    maybeInitChildren();
    return _children.get(i);
  }

  public int getChildCount() {
    maybeInitChildren();
    return _children.size();
  }

  public TreeNode getParent() {
    return _parent;
  }

  public int getIndex(TreeNode treeNode) {
    maybeInitChildren();
    return _children.indexOf(treeNode);
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    return false;
  }

  @SuppressWarnings({"unchecked"})
  public Enumeration children() {
    maybeInitChildren();
    return Collections.enumeration(_children);
  }

  private void maybeInitChildren() {
    // The null check makes the build happen once; the list is never rebuilt, so later changes in
    // the underlying source are not reflected.
    if (_children == null) {
      _children = new ArrayList<TreeNode>();
      initChildren(_children);
    }
  }

  protected abstract void initChildren(List<TreeNode> children);
}
