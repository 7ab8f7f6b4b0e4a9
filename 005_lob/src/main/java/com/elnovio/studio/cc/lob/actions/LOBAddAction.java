/*
 * Add action for the line-of-business typelist tree, passing a null edit predicate to its base
 * class. It takes its list of add actions from LOBActionUtil.getAddActions.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AddAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.io.File;
import java.util.Collection;

import javax.swing.JTree;

public class LOBAddAction extends AddAction {
  public LOBAddAction(JTree tree, TreeTable treeTable, Document document, File typelistFile) {
    super(tree, treeTable, null, document, typelistFile, true, false);
  }

  /**
   * The tree, table and document parameters are ignored in favour of the inherited fields, and
   * editPredicate is not used.
   */
  protected Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    return LOBActionUtil.getAddActions(selectedNode, myTree, myTreeTable, myDocument);
  }
}
