// Stand-in for the application platform's tree state that survives a reload of the tree nodes (not the real platform).
package com.elnovio.configcenter.metadata;

import com.intellij.util.ui.ColumnInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Keeps expanded and selected paths as label paths and finds them again by label. */
public class ResistantTreeState {
  private final List<List<Object>> myExpanded = new ArrayList<List<Object>>();
  private final List<List<Object>> mySelected = new ArrayList<List<Object>>();

  @SuppressWarnings("unchecked")
  private static List<Object> labels(TreePath path, ColumnInfo labelProvider) {
    List<Object> labels = new ArrayList<Object>();
    for (Object node : path.getPath()) labels.add(labelProvider.valueOf(node));
    return labels;
  }

  public static ResistantTreeState create(JTree tree, TreeModel model, ColumnInfo labelProvider) {
    ResistantTreeState state = new ResistantTreeState();
    Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(model.getRoot()));
    while (expanded != null && expanded.hasMoreElements()) state.myExpanded.add(labels(expanded.nextElement(), labelProvider));
    TreePath[] selected = tree.getSelectionPaths();
    if (selected != null) for (TreePath path : selected) state.mySelected.add(labels(path, labelProvider));
    return state;
  }

  @SuppressWarnings("unchecked")
  private static TreePath find(TreeModel model, List<Object> labels, ColumnInfo labelProvider) {
    TreePath path = new TreePath(model.getRoot());
    for (int i = 1; i < labels.size(); i++) {
      Object parent = path.getLastPathComponent();
      Object match = null;
      for (int c = 0; c < model.getChildCount(parent) && match == null; c++) {
        Object child = model.getChild(parent, c);
        Object label = labelProvider.valueOf(child);
        if (label == null ? labels.get(i) == null : label.equals(labels.get(i))) match = child;
      }
      if (match == null) return null;
      path = path.pathByAddingChild(match);
    }
    return path;
  }

  public void apply(JTree tree, ColumnInfo labelProvider) {
    TreeModel model = tree.getModel();
    for (List<Object> labels : myExpanded) {
      TreePath path = find(model, labels, labelProvider);
      if (path != null) tree.expandPath(path);
    }
    List<TreePath> selection = new ArrayList<TreePath>();
    for (List<Object> labels : mySelected) {
      TreePath path = find(model, labels, labelProvider);
      if (path != null) selection.add(path);
    }
    tree.setSelectionPaths(selection.toArray(new TreePath[selection.size()]));
  }
}
