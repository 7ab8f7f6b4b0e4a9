/*
 * Renders each list row with a shared DefaultListCellRenderer, using the node's HTML as its text.
 * Rows whose inclusion type matches the current hover category get a light gray background, so the
 * whole category under a drag stands out.
 */
package com.elnovio.studio.gx.list;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.gx.tree.GXTreeNode;
import com.intellij.ui.JBColor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class GXListCellRenderer implements ListCellRenderer<GXTreeNode>
{
  public GXListCellRenderer(boolean indentNonCategories)
  {
    _indentNonCategories = indentNonCategories;
    _renderer = new DefaultListCellRenderer();
  }

  public Component getListCellRendererComponent( JList list, GXTreeNode value, int index, boolean isSelected, boolean cellHasFocus )
  {
    // The empty string only sets up colours, font and focus border for the selection state; the
    // text is replaced by the node's HTML on the next line.
    _renderer.getListCellRendererComponent( list, "", index, isSelected, cellHasFocus );
    _renderer.setText( value.getHTML( _indentNonCategories, isSelected && cellHasFocus ) );

    if( _hoverCategory != null )
    {
      if( value.getPropertyInclusionType() == _hoverCategory )
      {
        // Set after the selection colours are applied, so a hovered row shows gray even when it is
        // selected.
        _renderer.setBackground( JBColor.LIGHT_GRAY );
      }
    }

    return _renderer;
  }
  
  public void setHoverCategory( GXPropertyInclusionType hoverCategory )
  {
    _hoverCategory = hoverCategory;
  }


  private final boolean _indentNonCategories;
  private final DefaultListCellRenderer _renderer;
  private GXPropertyInclusionType _hoverCategory;
}
