/*
 * Renders each tree node with one reused bold label that shows the node's display name. Selected
 * nodes use the look-and-feel highlight colors, and unselected ones are drawn transparent. Any
 * value that is not a DisplayKeyTreeNode throws.
 */
package com.elnovio.studio.shell.displaykey.view;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

class DisplayKeyTreeCellRenderer extends JLabel implements TreeCellRenderer
{
  public DisplayKeyTreeCellRenderer()
  {
    setFont( getFont().deriveFont( Font.BOLD ) );
    setBorder( BorderFactory.createEmptyBorder( 2, 4, 2, 4 ) );
  }

  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
  {
    if( value instanceof DisplayKeyTreeNode )
    {
      DisplayKeyTreeNode node = (DisplayKeyTreeNode)value;
      setText( node.getDisplayName() );
      if( selected )
      {
        // A JLabel paints its background only when opaque, so the highlight color needs this;
        // unselected rows stay transparent over the tree.
        setOpaque( true );
        setBackground( UIManager.getColor( "textHighlight" ) );
        setForeground( UIManager.getColor( "textHighlightText" ) );
      }
      else
      {
        setOpaque( false );
        setBackground( UIManager.getColor( "text" ) );
        setForeground( UIManager.getColor( "textText" ) );
      }
      return this;
    }
    throw new IllegalStateException( "Unable to render value of type " + value.getClass() );
  }
}
