// Stand-in for the IDE platform's tree helpers (not the real platform).
package com.intellij.util.ui.tree;

import javax.swing.JTree;

public class TreeUtil {
  public static void expandAll(JTree tree) { for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i); }
  public static void expand(JTree tree, int levels) {
    for (int i = 0; i < tree.getRowCount(); i++) if (tree.getPathForRow(i).getPathCount() <= levels) tree.expandRow(i);
  }
  public static void collapseAll(JTree tree, int keepSelectionLevel) { for (int i = tree.getRowCount() - 1; i > 0; i--) tree.collapseRow(i); }
}
