/*
 * Node contract: tests a filter string and exposes its full child list.
 */
package com.elnovio.studio.util.tree;

import java.util.List;

import javax.swing.tree.TreeNode;

public interface FilteringTreeNode<T extends FilteringTreeNode<T>> extends TreeNode {
    boolean matches(String filter);
    List<T> getChildren();
}
