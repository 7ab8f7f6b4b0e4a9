// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class Tree extends JTree {
  public Tree() {
    this(new javax.swing.tree.DefaultTreeModel(new DefaultMutableTreeNode()));
  }

  public Tree(TreeNode root) {
    super(root);
  }

  public Tree(TreeModel treemodel) {
    super(treemodel);
  }
}
