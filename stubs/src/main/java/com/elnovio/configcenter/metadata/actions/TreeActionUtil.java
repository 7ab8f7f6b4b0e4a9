// Stand-in for the application platform's metadata tree action helpers (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeActionUtil {
  public static List<PLXMLTreeNode> getSelectedTreeNodes(JTree tree) {
    List<PLXMLTreeNode> result = new ArrayList<PLXMLTreeNode>();
    TreePath[] paths = tree.getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        if (path.getLastPathComponent() instanceof PLXMLTreeNode) result.add((PLXMLTreeNode) path.getLastPathComponent());
      }
    }
    return result;
  }

  /** The XML nodes of the paths' tree nodes; null for no paths. */
  public static PLXMLNode[] fromTreePaths(TreePath[] paths) {
    if (paths == null) return null;
    List<PLXMLNode> nodes = new ArrayList<PLXMLNode>();
    for (TreePath path : paths) {
      if (path.getLastPathComponent() instanceof PLXMLTreeNode) nodes.add(((PLXMLTreeNode) path.getLastPathComponent()).getUserObject());
    }
    return nodes.toArray(new PLXMLNode[nodes.size()]);
  }

  /** A path for the first tree node showing each XML node; nodes not in the tree are skipped. */
  public static TreePath[] toTreePaths(PLXMLNode[] nodes, JTree tree) {
    if (nodes == null) return null;
    List<TreePath> result = new ArrayList<TreePath>();
    TreeModel model = tree.getModel();
    for (PLXMLNode node : nodes) {
      TreePath path = find(model, new TreePath(model.getRoot()), node);
      if (path != null) result.add(path);
    }
    return result.toArray(new TreePath[result.size()]);
  }

  private static TreePath find(TreeModel model, TreePath path, PLXMLNode node) {
    Object last = path.getLastPathComponent();
    if (last instanceof PLXMLTreeNode && ((PLXMLTreeNode) last).getUserObject() == node) return path;
    for (int i = 0; i < model.getChildCount(last); i++) {
      TreePath found = find(model, path.pathByAddingChild(model.getChild(last, i)), node);
      if (found != null) return found;
    }
    return null;
  }

  public static void selectAndReveal(TreePath[] paths, JTree tree, TreeTable treeTable, boolean requestFocus) {
    tree.setSelectionPaths(paths);
    if (paths.length > 0) tree.scrollPathToVisible(paths[0]);
    if (requestFocus) treeTable.requestFocusInWindow();
  }

  /** Gives the new node and its descendants the file as location. */
  public static void initLocationForNewNode(PLXMLNode node, File file) {
    node.parseSetLocation(new FileNameAndLineNumber(file, 0));
    for (PLXMLNode child : node.getChildren()) initLocationForNewNode(child, file);
  }
}
