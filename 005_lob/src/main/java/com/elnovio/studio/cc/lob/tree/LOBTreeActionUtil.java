/*
 * Maps XML nodes back to their nodes in a tree backed by a LOBTreeTableModel and builds root-first
 * selection paths to them.
 */
package com.elnovio.studio.cc.lob.tree;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class LOBTreeActionUtil
{
  public static TreeNode findTreeNode( PLXMLNode node, JTree tree )
  {
    TreeModel treeModel = tree.getModel();
    if( treeModel instanceof LOBTreeTableModel )
    {
      Collection<LOBTreeNode> treeNodes = ( (LOBTreeTableModel) treeModel ).getTreeNodes( node );
      if( treeNodes != null && !treeNodes.isEmpty() )
      {
        // When one XML node appears more than once in the tree, only the first tree node found is
        // used.
        return treeNodes.iterator().next();
      }
    }
    return null;
  }

  public static TreePath[] toTreePaths( PLXMLNode[] nodes, JTree tree )
  {
    if( nodes == null )
    {
      return null;
    }

    List<TreePath> result = new ArrayList<TreePath>();
    for( PLXMLNode node : nodes )
    {
      TreeNode curTreeNode = findTreeNode( node, tree );
      if( curTreeNode != null )
      {
        List<TreeNode> path = new LinkedList<TreeNode>();
        // Walks up through the parents and inserts each at the front, giving a path that starts at
        // the root.
        for( TreeNode treeNode = curTreeNode; treeNode != null; treeNode = treeNode.getParent() )
        {
          path.add( 0, treeNode );
        }
        result.add( new TreePath( path.toArray() ) );
      }
    }
    // XML nodes with no tree node are skipped, so the array may be shorter than the input; null
    // input gives null.
    return result.toArray( new TreePath[result.size()] );
  }
}
