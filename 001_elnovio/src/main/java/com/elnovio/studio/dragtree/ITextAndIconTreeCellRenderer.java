package com.elnovio.studio.dragtree;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree cell renderer made of an icon and a text, which a drag tree can read and set.
 */
public interface ITextAndIconTreeCellRenderer extends TreeCellRenderer
{
  String getText();

  Icon getIcon();

  void setIcon( Icon icon );

  boolean isSelected();

  void setSelected( boolean bSelected );

  void addActionListener( ActionListener al );

  void removeActionListener( ActionListener al );
}
