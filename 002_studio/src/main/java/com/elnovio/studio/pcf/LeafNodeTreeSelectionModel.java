/*
 * Limits tree selection to leaves: setting or adding a path whose last component is not a leaf is
 * ignored, and the current selection stays as it was.
 */
package com.elnovio.studio.pcf;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class LeafNodeTreeSelectionModel extends DefaultTreeSelectionModel
{
  @Override
  public void setSelectionPath( TreePath treePath )
  {
    if( ((TreeNode)treePath.getLastPathComponent()).isLeaf() )
    {
      super.setSelectionPath( treePath );
    }
  }

  @Override
  public void addSelectionPath( TreePath treePath )
  {
    if( ((TreeNode)treePath.getLastPathComponent()).isLeaf() )
    {
      super.addSelectionPath( treePath );
    }
  }
}
