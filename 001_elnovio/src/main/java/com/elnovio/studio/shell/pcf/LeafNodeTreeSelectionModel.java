package com.elnovio.studio.shell.pcf;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Custom tree selection model that only allows leaf nodes to be selected.
 *
 */
public class LeafNodeTreeSelectionModel extends DefaultTreeSelectionModel
{
  /**
   * A request for a non-leaf is ignored, so the previous selection stays. The path must be
   * non-null and end in a TreeNode.
   */
  @Override
  public void setSelectionPath(TreePath treePath)
  {
    // Only leaf nodes may be selected.
    if(((TreeNode)treePath.getLastPathComponent()).isLeaf())
      super.setSelectionPath(treePath);
  }

  @Override
  public void addSelectionPath(TreePath treePath)
  {
    // Only leaf nodes may be selected.
    if(((TreeNode)treePath.getLastPathComponent()).isLeaf())
      super.addSelectionPath(treePath);
  }
}
