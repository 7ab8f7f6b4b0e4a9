// Stand-in for the application platform's undoable attribute edit of metadata nodes (not the real platform).
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.UndoableAction;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

/**
 * Sets one attribute on the nodes. The nodes report the change to their listeners, which write it
 * to the file's document.
 */
public class SetAttributeValueAction extends AnAction implements UndoableAction {
  protected final List<PLXMLNode> myNodes = new ArrayList<PLXMLNode>();
  protected final String myAttrName;
  protected final List<String> myAttrValues = new ArrayList<String>();
  protected final List<String> myAttrOldValues = new ArrayList<String>();
  protected final Document myDocument;
  protected final JTree myTree;
  protected final TreeTable myTreeTable;
  protected PLXMLNode[] mySelection;

  public SetAttributeValueAction(PLXMLNode node, String attrName, String attrValue, Document document, JTree tree, TreeTable treeTable) {
    myNodes.add(node);
    myAttrName = attrName;
    myAttrValues.add(attrValue);
    myDocument = document;
    myTree = tree;
    myTreeTable = treeTable;
  }

  public void actionPerformed(AnActionEvent e) {
    myAttrOldValues.clear();
    for (PLXMLNode node : myNodes) myAttrOldValues.add(node.getAttributeValue(myAttrName));
    if (myTree != null) mySelection = TreeActionUtil.fromTreePaths(myTree.getSelectionPaths());
    try {
      doRedo();
    } catch (UnexpectedUndoException ex) {
      throw new RuntimeException(ex);
    }
    restoreTreeSelection();
  }

  protected void doUndo() throws UnexpectedUndoException {
    for (int i = 0; i < myNodes.size(); i++) myNodes.get(i).setAttributeValue(myAttrName, myAttrOldValues.get(i));
  }

  protected void doRedo() throws UnexpectedUndoException {
    for (int i = 0; i < myNodes.size(); i++) myNodes.get(i).setAttributeValue(myAttrName, myAttrValues.get(i < myAttrValues.size() ? i : 0));
  }

  public void undo() throws UnexpectedUndoException {
    doUndo();
    restoreTreeSelection();
  }

  public void redo() throws UnexpectedUndoException {
    doRedo();
    restoreTreeSelection();
  }

  protected void restoreTreeSelection() {
    if (myTree != null && mySelection != null) myTree.setSelectionPaths(TreeActionUtil.toTreePaths(mySelection, myTree));
  }

  public DocumentReference[] getAffectedDocuments() {
    return myDocument == null ? new DocumentReference[0] : new DocumentReference[]{DocumentReferenceManager.getInstance().create(myDocument)};
  }
}
