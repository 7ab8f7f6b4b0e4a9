/*
 * Renders transform tree nodes as HTML through one shared DefaultTreeCellRenderer, taking
 * selection from the link panel instead of the tree.
 */
package com.elnovio.studio.shell.transform;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

class TransformTreeCellRenderer implements TreeCellRenderer 
{
  private final DefaultTreeCellRenderer _renderer = new DefaultTreeCellRenderer();

  public final TransformLinkPanel _linkPanel;

  public TransformTreeCellRenderer(TransformLinkPanel linkPanel)
  {
    _linkPanel = linkPanel;
  }

  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,
                                                 boolean leaf, int row, boolean hasFocus )
  {
    // Every tree value must be a TransformTreeNode. A right-to-left tree counts as the right-hand
    // side; no usage map means neither mapped nor fuzzy.
    TransformTreeNode node = ( TransformTreeNode )value;
    TransformUsageMap map = node.getTransformUsageMap();
    boolean rightSide = !tree.getComponentOrientation().isLeftToRight();
    boolean mapped = map != null && map.isMapped();
    boolean fuzzy = map != null && map.isFuzzy();

    String html = node.getSpec() == null
        ? "root"
        : node.getHTML( rightSide, mapped, fuzzy );
    _renderer.setOpenIcon( null );
    _renderer.setClosedIcon( null );
    _renderer.setLeafIcon( null );
    // Tree selection and focus are replaced by the link panel's selection, and the blank value
    // leaves the HTML set afterwards as the only text.
    selected = _linkPanel.isSelected( node );
    value = "";
    _renderer.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, selected );
    _renderer.setText( html );

    return _renderer;
  }
}
