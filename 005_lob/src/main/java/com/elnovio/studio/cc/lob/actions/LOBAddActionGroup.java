/*
 * Action group for the line-of-business typelist tree, built with a null edit predicate. Its
 * entries come from LOBActionUtil.getAddActions, exactly as in LOBAddAction.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AddActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.io.File;
import java.util.Collection;

import javax.swing.JTree;

public class LOBAddActionGroup extends AddActionGroup {
  public LOBAddActionGroup(JTree tree, TreeTable treeTable, Document document, File typelistFile) {
    super(tree, treeTable, null, document, typelistFile, true, false);
  }

  /**
   * Uses the inherited myTree, myTreeTable and myDocument fields rather than the passed-in values,
   * and editPredicate is not used.
   */
  protected Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    return LOBActionUtil.getAddActions(selectedNode, myTree, myTreeTable, myDocument);
  }
}
