// Stand-in for the application platform's metadata tree renderer (not the real platform).
package com.elnovio.configcenter.metadata;

import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows each node with the value of the tree table's first column. */
public class MetadataTreeCellRenderer extends DefaultTreeCellRenderer {
  protected final TreeTable myTreeTable;
  protected final INodeValidationInfoProvider myValidationInfoProvider;

  public MetadataTreeCellRenderer(TreeTable treeTable, INodeValidationInfoProvider validationInfoProvider) {
    myTreeTable = treeTable;
    myValidationInfoProvider = validationInfoProvider;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Object label = value == null ? null : myTreeTable.getTableModel().getValueAt(value, 0);
    return super.getTreeCellRendererComponent(tree, label, selected, expanded, leaf, row, hasFocus);
  }
}
