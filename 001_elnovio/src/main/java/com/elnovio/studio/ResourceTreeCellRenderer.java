package com.elnovio.studio;

import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.api.shell.IResourceTree;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a resource tree node with its display name, icon and tooltip; deprecated resources are
 * drawn in italics.
 */
public class ResourceTreeCellRenderer extends DefaultTreeCellRenderer
{
  private final JTree _tree;

  public ResourceTreeCellRenderer( JTree tree )
  {
    _tree = tree;
    ToolTipManager.sharedInstance().registerComponent( tree );
  }

  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean bSelected, boolean bExpanded,
                                                 boolean bLeaf, int iRow, boolean bHasFocus )
  {
    super.getTreeCellRendererComponent( tree, value, bSelected, bExpanded, bLeaf, iRow, bHasFocus );
    if( value instanceof IResourceTree )
    {
      IResourceTree resourceTree = (IResourceTree)value;
      // Everything is asked of the node before this shared label is set: a node's tooltip may ask
      // source control, which dispatches pending events, and so paints other rows with this label.
      String strText = resourceTree.getDisplayName();
      Icon icon = resourceTree.getIcon( bExpanded ? ILabel.OPEN : 0 );
      String strToolTip = resourceTree.getToolTipText();
      boolean bDeprecated = resourceTree.isDeprecated();
      setText( strText );
      setIcon( icon );
      setToolTipText( strToolTip );
      setFont( _tree.getFont().deriveFont( bDeprecated ? Font.ITALIC : Font.PLAIN ) );
    }
    return this;
  }
}
