package com.elnovio.studio;

import com.elnovio.studio.editor.BeanInfoNode;
import com.elnovio.studio.editor.BeanTree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a bean tree node as "name = value" (just the name when it has no value), with its type
 * as the tooltip.
 */
public class BeanTreeCellRenderer extends DefaultTreeCellRenderer
{
  private final JTree _tree;

  public BeanTreeCellRenderer( JTree tree )
  {
    _tree = tree;
  }

  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean bSelected, boolean bExpanded,
                                                 boolean bLeaf, int iRow, boolean bHasFocus )
  {
    super.getTreeCellRendererComponent( tree, value, bSelected, bExpanded, bLeaf, iRow, bHasFocus );
    if( value instanceof BeanTree )
    {
      BeanInfoNode node = ((BeanTree)value).getBeanNode();
      String strValue = getValue( node );
      setText( strValue == null ? node.getDisplayName() : node.getDisplayName() + " = " + strValue );
      setToolTipText( node.getType() == null ? null : node.getType().getName() );
      setFont( _tree.getFont() );
    }
    return this;
  }

  /**
   * The node's value as shown; null when it has none.
   */
  public String getValue( BeanInfoNode node )
  {
    return node.getValue();
  }
}
