/*
 * Draws each GX tree cell by reusing one DefaultTreeCellRenderer, with all icons removed and the
 * node's own HTML as the text. The renderer is configured for the row's state first, then its text
 * is replaced, so the same component is returned for every row.
 */
package com.elnovio.studio.gx.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class GXTreeCellRenderer implements TreeCellRenderer
{
  private final DefaultTreeCellRenderer _renderer;

  public GXTreeCellRenderer()
  {
    _renderer = new DefaultTreeCellRenderer();
  }

  @Override
  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
  {
    // Every value in the tree must be a GXTreeNode; other values cause a ClassCastException.
    GXTreeNode node = (GXTreeNode)value;
    _renderer.setOpenIcon( null );
    _renderer.setClosedIcon( null );
    _renderer.setLeafIcon( null );
    // Called with empty text only so the base renderer applies its selection colours and state;
    // selected is passed as the focus flag too.
    _renderer.getTreeCellRendererComponent( tree, "", selected, expanded, leaf, row, selected );
    // Always renders in tree mode (not mapped list), replacing the placeholder text set above.
    _renderer.setText( node.getHTML( false, selected ) );
    return _renderer;
  }
}
