// Stand-in for the application platform's action removing metadata nodes (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/** Removes the XML nodes of the selected tree nodes. */
public class RemoveAction extends AbstractTreeAction {
  public RemoveAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super("Remove", "Remove the selected elements", null, tree, treeTable, editPredicate, document);
  }

  protected void runAction(AnActionEvent e) {
    for (PLXMLTreeNode treeNode : getSelectedTreeNodes()) {
      doRemove(treeNode.getUserObject(), treeNode.getParent());
    }
    performPreparedActions();
  }

  protected void doRemove(PLXMLNode node, TreeNode parent) {
    prepareRemoveAction(node);
  }
}
