/*
 * Tree node contract that lets FilteringTreeModel read children and test nodes against text.
 */
package com.elnovio.studio.gx.tree;

import java.util.List;

import javax.swing.tree.TreeNode;

public interface FilteringTreeNode<T extends FilteringTreeNode<T>> extends TreeNode
{
  boolean matches( String text );

  List<T> getChildren();
}
