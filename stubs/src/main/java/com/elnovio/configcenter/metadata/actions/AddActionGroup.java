// Stand-in for the application platform's popup group of metadata add actions (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTree;

/**
 * Popup listing the add actions for the single selected tree node: one per child element the
 * node's type declares, and with addSiblings also one per child element of its parent.
 */
public class AddActionGroup extends ActionGroup {
  protected final JTree myTree;
  protected final TreeTable myTreeTable;
  protected final ActionPredicate myEditPredicate;
  protected final Document myDocument;
  protected final File myFile;
  protected final boolean myAddChildren;
  protected final boolean myAddSiblings;

  public AddActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file,
                        boolean addChildren, boolean addSiblings) {
    super("Add", true);
    myTree = tree;
    myTreeTable = treeTable;
    myEditPredicate = editPredicate;
    myDocument = document;
    myFile = file;
    myAddChildren = addChildren;
    myAddSiblings = addSiblings;
  }

  public AnAction[] getChildren(AnActionEvent e) {
    PLXMLTreeNode node = getSelectedNode(myTree, myEditPredicate);
    return node == null ? AnAction.EMPTY_ARRAY
        : getAddActions(node, myTree, myTreeTable, myEditPredicate, myDocument).toArray(AnAction.EMPTY_ARRAY);
  }

  protected Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable,
                                               ActionPredicate editPredicate, Document document) {
    return getDefaultAddActions(selectedNode, tree, treeTable, editPredicate, document, myAddChildren, myAddSiblings);
  }

  /** The single selected node if it may be edited, else null. */
  static PLXMLTreeNode getSelectedNode(JTree tree, ActionPredicate editPredicate) {
    List<PLXMLTreeNode> selected = TreeActionUtil.getSelectedTreeNodes(tree);
    return selected.size() != 1 || (editPredicate != null && !editPredicate.accept()) ? null : selected.get(0);
  }

  static Collection<AnAction> getDefaultAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable,
                                                   ActionPredicate editPredicate, Document document,
                                                   boolean addChildren, boolean addSiblings) {
    List<AnAction> actions = new ArrayList<AnAction>();
    PLXMLNode node = selectedNode.getUserObject();
    if (addChildren) {
      for (XMLFieldDeclaration field : node.getTypeInfo().getChildFields()) {
        actions.add(new AddNodeAction(field, tree, treeTable, editPredicate, document));
      }
    }
    if (addSiblings && node.getParent() != null) {
      for (XMLFieldDeclaration field : node.getParent().getTypeInfo().getChildFields()) {
        actions.add(new AddSiblingAction(field, tree, treeTable, editPredicate, document));
      }
    }
    return actions;
  }

  /** Adds the new element under the parent of the selected node. */
  private static class AddSiblingAction extends AddNodeAction {
    AddSiblingAction(XMLFieldDeclaration field, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
      super(field, tree, treeTable, editPredicate, document);
    }

    public List<PLXMLTreeNode> getSelectedTreeNodes() {
      List<PLXMLTreeNode> parents = new ArrayList<PLXMLTreeNode>();
      for (PLXMLTreeNode node : super.getSelectedTreeNodes()) {
        if (node.getParent() instanceof PLXMLTreeNode) parents.add((PLXMLTreeNode) node.getParent());
      }
      return parents;
    }
  }
}
