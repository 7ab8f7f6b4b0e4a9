/*
 * Swing TreeNode that also reports its path name as a string.
 */
package com.elnovio.studio.api.shell;

import javax.swing.tree.TreeNode;

public interface IJTreeNode extends TreeNode {
  String getPathName();
}
