// Stand-in for the application platform's toolbar button of metadata add actions (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JTree;

/** Drop-down button offering the same add actions as AddActionGroup. */
public class AddAction extends ComboBoxAction {
  protected final JTree myTree;
  protected final TreeTable myTreeTable;
  protected final ActionPredicate myEditPredicate;
  protected final Document myDocument;
  protected final File myFile;
  protected final boolean myAddChildren;
  protected final boolean myAddSiblings;

  public AddAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file,
                   boolean addChildren, boolean addSiblings) {
    myTree = tree;
    myTreeTable = treeTable;
    myEditPredicate = editPredicate;
    myDocument = document;
    myFile = file;
    myAddChildren = addChildren;
    myAddSiblings = addSiblings;
    getTemplatePresentation().setText("Add");
  }

  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(AddActionGroup.getSelectedNode(myTree, myEditPredicate) != null);
  }

  protected DefaultActionGroup createPopupActionGroup(JComponent button) {
    PLXMLTreeNode node = AddActionGroup.getSelectedNode(myTree, myEditPredicate);
    DefaultActionGroup group = new DefaultActionGroup();
    if (node != null) group.addAll(new ArrayList<AnAction>(getAddActions(node, myTree, myTreeTable, myEditPredicate, myDocument)));
    return group;
  }

  protected Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable,
                                               ActionPredicate editPredicate, Document document) {
    return AddActionGroup.getDefaultAddActions(selectedNode, tree, treeTable, editPredicate, document, myAddChildren, myAddSiblings);
  }
}
