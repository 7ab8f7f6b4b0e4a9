// Stand-in for the application platform's action adding a child element to a metadata node (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;

import java.io.File;
import java.util.List;

import javax.swing.JTree;

/** Adds a new element of the field's class under the single selected node. */
public class AddNodeAction extends AbstractTreeAction {
  protected XMLFieldDeclaration myFieldDecl;

  public AddNodeAction(XMLFieldDeclaration fieldDecl, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super(fieldDecl.getName(), fieldDecl.getName(), null, tree, treeTable, editPredicate, document);
    myFieldDecl = fieldDecl;
  }

  public AddNodeAction(String text, String description, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super(text, description, null, tree, treeTable, editPredicate, document);
  }

  public String getElementName() {
    return myFieldDecl.getName();
  }

  protected Object getActionGroupId(AnActionEvent e) {
    return null;
  }

  protected boolean checkParentNode(PLXMLNode parentNode) {
    return parentNode.getTypeInfo().getChildFields().contains(myFieldDecl);
  }

  protected void runAction(AnActionEvent e) {
    List<PLXMLTreeNode> selected = getSelectedTreeNodes();
    if (selected.size() != 1) return;
    PLXMLNode parent = selected.get(0).getUserObject();
    if (!checkParentNode(parent)) return;
    Class<?> elementClass = myFieldDecl instanceof XMLChildListDeclaration ? ((XMLChildListDeclaration<?>) myFieldDecl).getElementClass()
        : ((XMLChildElementDeclaration<?>) myFieldDecl).getElementClass();
    PLXMLNode node;
    try {
      node = (PLXMLNode) elementClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException ex) {
      throw new RuntimeException(ex);
    }
    node.setElementName(myFieldDecl.getName());
    File file = selected.get(0).getFile();
    if (file != null) TreeActionUtil.initLocationForNewNode(node, file);
    prepareInsertAction(node, parent, null);
    getUndoableAction().setNewSelection(new PLXMLNode[]{node});
    performPreparedActions();
  }
}
