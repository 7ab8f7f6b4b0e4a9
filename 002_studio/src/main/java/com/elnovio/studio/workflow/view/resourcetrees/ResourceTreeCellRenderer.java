/*
 * Renders nodes of a JTree by letting the default renderer set up selection colors and the plain
 * label first, then replacing the text, icon, tooltip and font whenever the node is an
 * IResourceTree.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a workflow tree node with its display name, icon and tooltip. Deprecated nodes are drawn
 * in italics.
 */
public class ResourceTreeCellRenderer extends DefaultTreeCellRenderer {
  private final JTree _tree;

  public ResourceTreeCellRenderer(JTree tree) {
    _tree = tree;
    // A JTree shows no per-cell tooltips until it is registered with the shared tooltip manager,
    // so the text set below would never appear without this.
    ToolTipManager.sharedInstance().registerComponent(tree);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    if (value instanceof IResourceTree) {
      IResourceTree resourceTree = (IResourceTree) value;
      setText(resourceTree.getDisplayName());
      setIcon(resourceTree.getIcon(0));
      setToolTipText(resourceTree.getToolTipText());
      // The style is set on every call, plain as well as italic, and is derived from the
      // constructor's tree font, so size and family follow that tree.
      setFont(_tree.getFont().deriveFont(resourceTree.isDeprecated() ? Font.ITALIC : Font.PLAIN));
    }
    return this;
  }
}
