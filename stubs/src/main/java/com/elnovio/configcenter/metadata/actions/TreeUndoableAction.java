// Stand-in for the application platform's undo step of metadata tree edits (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.intellij.openapi.command.impl.DocumentUndoProvider;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.UndoableAction;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Records node insertions and removals; redo applies them in order and undo reverts them in reverse.
 */
public class TreeUndoableAction implements UndoableAction {
  private static class Step {
    PLXMLNode node;
    PLXMLNode parent;
    PLXMLNode before;
    int index;
    boolean insert;
  }

  protected final JTree myTree;
  protected final Document myDocument;
  protected PLXMLNode[] myOldSelection;
  protected PLXMLNode[] myNewSelection;
  private final List<Step> mySteps = new ArrayList<Step>();

  public TreeUndoableAction(JTree tree, Document document) {
    myTree = tree;
    myDocument = document;
  }

  public void addInsert(PLXMLNode node, PLXMLNode parent, PLXMLNode insertBefore) {
    Step step = new Step();
    step.node = node;
    step.parent = parent;
    step.before = insertBefore;
    step.insert = true;
    mySteps.add(step);
  }

  public void addRemove(PLXMLNode node) {
    Step step = new Step();
    step.node = node;
    mySteps.add(step);
  }

  public void setOldSelection(PLXMLNode[] selection) {
    myOldSelection = selection;
  }

  public void setNewSelection(PLXMLNode[] selection) {
    myNewSelection = selection;
  }

  protected void doRedo() throws UnexpectedUndoException {
    for (Step step : mySteps) {
      if (step.insert) {
        step.parent.addChildElementBefore(step.node, step.before);
      } else {
        step.parent = step.node.getParent();
        step.index = step.parent.getIndexOfChild(step.node);
        step.parent.removeChildElement(step.node);
      }
    }
  }

  protected void doUndo() throws UnexpectedUndoException {
    for (int i = mySteps.size() - 1; i >= 0; i--) {
      Step step = mySteps.get(i);
      if (step.insert) step.parent.removeChildElement(step.node);
      else step.parent.addChild(step.node, step.index);
    }
  }

  public void undo() throws UnexpectedUndoException {
    DocumentUndoProvider.startDocumentUndo(myDocument);
    try { doUndo(); } finally { DocumentUndoProvider.finishDocumentUndo(myDocument); }
    if (myOldSelection != null) myTree.setSelectionPaths(TreeActionUtil.toTreePaths(myOldSelection, myTree));
    else myTree.clearSelection();
  }

  public void redo() throws UnexpectedUndoException {
    DocumentUndoProvider.startDocumentUndo(myDocument);
    try { doRedo(); } finally { DocumentUndoProvider.finishDocumentUndo(myDocument); }
    if (myNewSelection != null) myTree.setSelectionPaths(TreeActionUtil.toTreePaths(myNewSelection, myTree));
    else myTree.clearSelection();
  }

  /** Paths of the inserted nodes that the tree shows. */
  public List<TreePath> getInsertNodeTreePaths() {
    List<PLXMLNode> nodes = new ArrayList<PLXMLNode>();
    for (Step step : mySteps) if (step.insert) nodes.add(step.node);
    List<TreePath> paths = new ArrayList<TreePath>();
    for (TreePath path : TreeActionUtil.toTreePaths(nodes.toArray(new PLXMLNode[nodes.size()]), myTree)) paths.add(path);
    return paths;
  }

  public DocumentReference[] getAffectedDocuments() {
    return myDocument == null ? new DocumentReference[0] : new DocumentReference[]{DocumentReferenceManager.getInstance().create(myDocument)};
  }
}
