/*
 * A tree whose nodes are BeanTree objects: each node is shown by its bean node's display name, and
 * copy puts the cell renderer's value text for the selected node on the clipboard. Values that are
 * not BeanTree get the default tree text.
 */
package com.elnovio.studio.debugger;

import com.elnovio.studio.BeanTreeCellRenderer;
import com.elnovio.studio.editor.BeanTree;
import com.elnovio.studio.util.tree.CopyableTree;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.tree.TreePath;

public class DebugTree extends CopyableTree
{
  public void clipCopy( Clipboard c )
  {
    TreePath selectionPath = getSelectionPath();
    if( selectionPath == null )
    {
      return;
    }
    // Copy expects the selected node to be a BeanTree.
    BeanTree tree = (BeanTree) selectionPath.getLastPathComponent();
    if( tree != null )
    {
      // Copies the renderer's value text, which can differ from the display name shown in the
      // tree, and registers the tree as clipboard owner.
      c.setContents( new StringSelection( ((BeanTreeCellRenderer) getCellRenderer()).getValue( tree.getBeanNode() ) ), this );
    }
  }

  public String convertValueToText( Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
  {
    if( !(value instanceof BeanTree) )
    {
      return super.convertValueToText( value, selected, expanded, leaf, row, hasFocus );
    }

    BeanTree beanTree = (BeanTree) value;
    return beanTree.getBeanNode().getDisplayName();
  }
}
