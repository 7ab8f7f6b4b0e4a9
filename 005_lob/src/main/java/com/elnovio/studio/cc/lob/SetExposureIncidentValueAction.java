/*
 * Sets the Incident category code on one typecode node and registers itself as an undoable action
 * on the node's document. actionPerformed checks that the typelist file can be edited, remembers
 * the current incident value and applies the new one through doRedo; doUndo and doRedo then switch
 * between the two values through setIncidentValue. Whether this action created the category is
 * kept in state shared by both directions, so undoing a fresh insert can remove it.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.table.SetAttributeValueAction;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.cc.lob.actions.LOBActionUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.impl.DocumentUndoProvider;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.UndoConstants;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

public class SetExposureIncidentValueAction extends SetAttributeValueAction {
  private String myValue;
  private String myOldValue;
  /**
   * Set when setIncidentValue appends a new Incident category and never cleared.
   */
  private boolean myCategoryAdded;
  private Document myNodeDocument;
  private DocumentReference[] myAffectedDocumentsArray;

  public SetExposureIncidentValueAction(final PLXMLNode node, final String value, Document document, JTree tree, TreeTable treeTable) {
    super(node, null, null, document, tree, treeTable);
    myValue = value;
  }

  public void actionPerformed(final AnActionEvent e) {
    assert (myNodes.size() == 1);
    final PLXMLNode node = myNodes.get(0);

    final ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(node);
    // Returns with no change when the file is not a typelist file or cannot be made writable.
    if (!editPredicate.accept()) {
      return;
    }
    myNodeDocument = LOBUtil.getDocumentFor(node);
    // Keeps the platform from recording these document edits on its own; this action is registered
    // as the undoable step instead.
    myNodeDocument.putUserData(UndoConstants.DONT_RECORD_UNDO, Boolean.TRUE);
    myOldValue = LOBTableModel.getIncidentValue(node);

    mySelection = TreeActionUtil.fromTreePaths(myTree.getSelectionPaths());
    // apply the new value
    try {
      doRedo();
    }
    catch (UnexpectedUndoException e1) {
      // ignore
    }
    restoreTreeSelection();

    CommandProcessor.getInstance().executeCommand(new Runnable() {
      public void run() {
        UndoManager.getInstance(StudioUtilities.getDefaultProject()).undoableActionPerformed(SetExposureIncidentValueAction.this);
      }
    },
    node instanceof TypecodeNode ? LOBBundle.message("ChangeTheIncident", ((TypecodeNode) node).getCode()) : LOBBundle.message("ChangeAnIncident"),
    null);
  }

  protected void doUndo() throws UnexpectedUndoException {
    // The document-undo bracket is used only when a document was resolved; the finally block
    // closes it even if setting the value throws.
    if (myNodeDocument != null) {
      DocumentUndoProvider.startDocumentUndo(myNodeDocument);
    }
    try {
      setIncidentValue(myOldValue);
    }
    finally {
      if (myNodeDocument != null) {
        DocumentUndoProvider.finishDocumentUndo(myNodeDocument);
      }
    }
  }

  protected void doRedo() throws UnexpectedUndoException {
    if (myNodeDocument != null) {
      DocumentUndoProvider.startDocumentUndo(myNodeDocument);
    }
    try {
      setIncidentValue(myValue);
    }
    finally {
      if (myNodeDocument != null) {
        DocumentUndoProvider.finishDocumentUndo(myNodeDocument);
      }
    }
  }

  public DocumentReference[] getAffectedDocuments() {
    // Built once from the node's document and the table's document and cached; while no node
    // document exists it returns null and tries again on the next call.
    if (myAffectedDocumentsArray == null) {
      if (myNodeDocument != null) {
        final List<Document> documents = new ArrayList<Document>(2);
        documents.add(myNodeDocument);
        documents.add(myDocument);
        myAffectedDocumentsArray = LOBActionUtil.getAffectedDocuments(documents, myNodeDocument);
      }
    }
    return myAffectedDocumentsArray;
  }

  public boolean isGlobal() {
    return true;
  }

  public void setIncidentValue(final String value) {
    assert (myNodes.size() == 1);
    PLXMLNode node = myNodes.get(0);

    // Check for an existing "Incident" category
    boolean found = false;
    for (PLXMLNode child : node.getChildren()) {
      // Only the first child category whose typelist is Incident, compared ignoring case, is
      // updated.
      if ((child instanceof CategoryNode) && "Incident".equalsIgnoreCase(((CategoryNode) child).getTypelist())) {
        // Update Category
        ((CategoryNode) child).setCode(value);
        found = true;
        // Removal follows the code update and happens only for a null or empty value after this
        // action added the category. Redo with "Vehicle" on a node without the category appends
        // it; an undo with an empty old value then removes it instead of leaving an empty
        // category.
        if ((value == null || value.isEmpty()) && myCategoryAdded) {
          // Remove the category if it's null or empty and we added it
          node.removeChildElement(child);
        }
        break;
      }
    }

    // If no "Incident" category exists, create it
    if (!found) {
      final CategoryNode categoryNode = new CategoryNode();
      categoryNode.setTypelist("Incident");
      categoryNode.setCode(value);

      // Insert it at the end.  The 'ExposureType < Incident' validity checks is not order dependent anyway.
      node.addChild(categoryNode);
      myCategoryAdded = true;
    }
  }
}
