// Stand-in for the IDE platform's tree-table component (not the real platform).
package com.intellij.ui.treeStructure.treetable;

import com.intellij.ui.treeStructure.Tree;
import javax.swing.tree.TreeModel;

public class TreeTableTree extends Tree {
  private final TreeTable myTreeTable;

  public TreeTableTree(TreeModel model, TreeTable treeTable) {
    super(model);
    myTreeTable = treeTable;
  }

  public TreeTable getTreeTable() {
    return myTreeTable;
  }
}
