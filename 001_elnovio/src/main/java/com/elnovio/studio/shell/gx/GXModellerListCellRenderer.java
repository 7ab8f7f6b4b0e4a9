/*
 * Draws each list row from a GXModellerTreeNode's HTML, optionally indenting non-category rows.
 * One DefaultListCellRenderer is reused for every row. Rows whose property inclusion type equals
 * the current hover category get a light grey background.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class GXModellerListCellRenderer
  implements ListCellRenderer {

  private final DefaultListCellRenderer _renderer = new DefaultListCellRenderer();
  private GXPropertyInclusionType _hoverCategory;
  private final boolean _indentNonCategories;

  public GXModellerListCellRenderer(boolean indentNonCategories) {
    _indentNonCategories = indentNonCategories;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    GXModellerTreeNode node = (GXModellerTreeNode) value;
    // An empty string is rendered first so that the default renderer sets selection colours and
    // the border, and the node's HTML text then replaces it.
    _renderer.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
    _renderer.setText(node.getHTML(_indentNonCategories));

    // With no hover category set, no row is highlighted, and the grey replaces any selection
    // background.
    if (_hoverCategory != null && node.getPropertyInclusionType() == _hoverCategory) {
      _renderer.setBackground(Color.LIGHT_GRAY);
    }

    return _renderer;
  }

  /**
   * Only stores the category. Rows change when the list next repaints.
   */
  public void setHoverCategory(GXPropertyInclusionType hoverCategory) {
    _hoverCategory = hoverCategory;
  }


}
