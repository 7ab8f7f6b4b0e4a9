// Stand-in for the application platform's saved expansion and selection of a tree (not the real platform).
package com.elnovio.configcenter.metadata;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Keeps the expanded and selected paths; apply restores them on the same tree nodes. */
public class TreeState {
  private final List<TreePath> myExpanded = new ArrayList<TreePath>();
  private final TreePath[] mySelection;

  private TreeState(JTree tree) {
    TreeModel model = tree.getModel();
    Enumeration<TreePath> expanded = model.getRoot() == null ? null : tree.getExpandedDescendants(new TreePath(model.getRoot()));
    while (expanded != null && expanded.hasMoreElements()) myExpanded.add(expanded.nextElement());
    mySelection = tree.getSelectionPaths();
  }

  public static TreeState create(JTree tree, TreeModel model) {
    return new TreeState(tree);
  }

  public void apply(JTree tree) {
    for (TreePath path : myExpanded) tree.expandPath(path);
    tree.setSelectionPaths(mySelection);
  }
}
