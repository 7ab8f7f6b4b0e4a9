/*
 * Renders test result tree rows. The default renderer first sets up the selection state. For an
 * ITestResultNode, its text, icon and font are then replaced with the node's own; any other value
 * keeps the default look.
 */
package com.elnovio.studio.junit;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a test result node with its display name, status icon and colour.
 */
public class TestResultTreeCellRenderer extends DefaultTreeCellRenderer
{
  private final JTree _tree;

  public TestResultTreeCellRenderer( JTree tree )
  {
    _tree = tree;
  }

  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean bSelected, boolean bExpanded,
                                                 boolean bLeaf, int iRow, boolean bHasFocus )
  {
    super.getTreeCellRendererComponent( tree, value, bSelected, bExpanded, bLeaf, iRow, bHasFocus );
    if( value instanceof ITestResultNode )
    {
      ITestResultNode node = (ITestResultNode)value;
      setText( node.getDisplayName() );
      setIcon( node.getIcon() );
      // The node's colour is applied only to unselected rows, so a selected row keeps the
      // selection foreground set by the default renderer.
      if( !bSelected && node.getColor() != null )
      {
        setForeground( node.getColor() );
      }
      setFont( _tree.getFont() );
    }
    return this;
  }
}
