/*
 * Predicate deciding whether a tree node passes a filter.
 */
package com.elnovio.studio.util.tree;

import javax.swing.tree.TreeNode;

public interface TreeNodeFilter<T extends TreeNode> {
    boolean matches(T o);
}
