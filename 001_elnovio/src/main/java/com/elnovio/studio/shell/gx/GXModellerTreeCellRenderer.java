/*
 * Renders each tree node as its HTML text without indentation and with no open, closed or leaf
 * icons. One DefaultTreeCellRenderer is reused for every node, so the icons are cleared on each
 * call.
 */
package com.elnovio.studio.shell.gx;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

class GXModellerTreeCellRenderer
  implements TreeCellRenderer {

  private final DefaultTreeCellRenderer _renderer = new DefaultTreeCellRenderer();

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    GXModellerTreeNode node = (GXModellerTreeNode) value;
    _renderer.setOpenIcon(null);
    _renderer.setClosedIcon(null);
    _renderer.setLeafIcon(null);
    // Rendering an empty string first applies the selection styling, and the selected flag is also
    // passed in place of hasFocus.
    _renderer.getTreeCellRendererComponent(tree, "", selected, expanded, leaf, row, selected);

    String cellValue = node.getHTML(false);
    _renderer.setText(cellValue);
    return _renderer;
  }
}
