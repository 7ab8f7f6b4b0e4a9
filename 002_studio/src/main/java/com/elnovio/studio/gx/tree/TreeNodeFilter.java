package com.elnovio.studio.gx.tree;

import javax.swing.tree.TreeNode;

/**
 * A filter for tree nodes.
 * @param <T> Node type
 */
public interface TreeNodeFilter<T extends TreeNode> {
  /**
   * Returns true if the node matches an internal filter criteria.
   * @param node The node to evaluate
   * @return True if the node matches the criteria
   */
  public boolean matches(T node);
}
