// Stand-in for the application platform's lazily built metadata tree node (not the real platform).
package com.elnovio.configcenter.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Children are built on first access by doInitChildren.
 */
public abstract class DefaultTreeNode implements TreeNode {
  private DefaultTreeNode myParent;
  protected Vector<? extends DefaultTreeNode> myChildren;

  protected abstract Vector<? extends DefaultTreeNode> doInitChildren();

  public void initChildren() {
    if (myChildren == null) myChildren = doInitChildren();
  }

  /** The children shown in the tree. */
  protected List<? extends DefaultTreeNode> getVisibleChildren() {
    initChildren();
    return myChildren;
  }

  public void setParentInternal(DefaultTreeNode parent) {
    myParent = parent;
  }

  public TreeNode getChildAt(int childIndex) {
    return getVisibleChildren().get(childIndex);
  }

  public int getChildCount() {
    return getVisibleChildren().size();
  }

  public TreeNode getParent() {
    return myParent;
  }

  public int getIndex(TreeNode node) {
    return getVisibleChildren().indexOf(node);
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    return getChildCount() == 0;
  }

  public Enumeration<? extends TreeNode> children() {
    return Collections.enumeration(new ArrayList<DefaultTreeNode>(getVisibleChildren()));
  }

  /** Index after the last element that does not sort after the key. */
  protected static <T> int binarySearch(List<? extends T> list, Comparator<? super T> comparator, T key) {
    int low = 0;
    int high = list.size();
    while (low < high) {
      int mid = (low + high) >>> 1;
      if (comparator.compare(list.get(mid), key) <= 0) low = mid + 1;
      else high = mid;
    }
    return low;
  }
}
