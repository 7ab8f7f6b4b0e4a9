/*
 * Sets one attribute on one metadata node and, when that attribute is a typecode's code, keeps the
 * categories that refer to the typecode in step. actionPerformed checks the edit predicate of the
 * node and of every affected category before delegating to the base action, and it records every
 * touched document. doUndo and doRedo wrap the base step in document undo brackets on each of
 * those documents. They also write the old or new code into the stored categories.
 * getAffectedDocuments reports the node's document plus the touched ones, so the platform can undo
 * them as one command.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.table.SetAttributeValueAction;
import com.elnovio.studio.cc.lob.LOBModel;
import com.elnovio.studio.cc.lob.LOBUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.impl.DocumentUndoProvider;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.UndoConstants;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;

/**
 * Set attribute action that updates category references for LOB trees.
 */
public class LOBSetAttributeValueAction extends SetAttributeValueAction {

  /**
   * Categories found for a code rename. This stays null unless actionPerformed reached a LOB model
   * for a typecode code change.
   */
  private Collection<CategoryNode> myCategories;
  /**
   * Documents changed by this action; null until actionPerformed runs.
   */
  private Set<Document> myDocuments;
  /**
   * Cache for getAffectedDocuments, built on first use.
   */
  private DocumentReference[] myAffectedDocumentsArray;

  public LOBSetAttributeValueAction(PLXMLNode node, String attrName, String attrValue, Document document, JTree tree, TreeTable treeTable) {
    super(node, attrName, attrValue, document, tree, treeTable);
  }

  /**
   * Overridden to check for edit predicates, and to update categories of all nodes affected by the change.
   */
  @Override
  public void actionPerformed(AnActionEvent e) {
    // Only a single node is supported; undo and redo likewise read index 0 of the old and new
    // values.
    assert myNodes.size() == 1;
    PLXMLNode node = (PLXMLNode) myNodes.get(0);
    myDocuments = new HashSet<Document>();
    ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(node);
    // A refusal returns before the base action runs, so nothing is changed and nothing is
    // recorded.
    if (!editPredicate.accept()) {
      return;
    }
    myDocuments.add(LOBUtil.getDocumentFor(node));

    // Categories follow only a change to the typecode's code attribute; other attributes touch
    // just the node.
    if (node instanceof TypecodeNode && TypecodeNode.CODE.getAttributeName().equals(myAttrName)) {
      LOBModel lobModel = LOBModel.getModel(node);
      if (lobModel != null) {
        myCategories = lobModel.findCategoriesFor((TypecodeNode) node);
        // Every category is checked before any of their documents is recorded, so one refusal
        // aborts the whole change.
        for (CategoryNode categoryNode : myCategories) {
          editPredicate = LOBUtil.getEditPredicateFor(categoryNode);
          if (!editPredicate.accept()) {
            return;
          }
        }
        for (CategoryNode categoryNode : myCategories) {
          myDocuments.add(LOBUtil.getDocumentFor(categoryNode));
        }
      }
    }
    // Don't record undo for included documents
    for (Document document : myDocuments) {
      // The flag is set before the base action runs, so its edits are not recorded as separate
      // per-document undo steps.
      document.putUserData(UndoConstants.DONT_RECORD_UNDO, Boolean.TRUE);
    }
    super.actionPerformed(e);
  }

  public boolean isGlobal() {
    // Global because one change can span the several documents returned by getAffectedDocuments.
    return true;
  }

  @Override
  protected void doUndo() throws UnexpectedUndoException {
    assert myAttrOldValues.size() == 1;
    // Each document is opened for undo first and closed in the finally block, so a throw from the
    // base undo or from setCode still finishes every started document.
    if (myDocuments != null) {
      for (Document document : myDocuments) {
        DocumentUndoProvider.startDocumentUndo(document);
      }
    }
    try {
      super.doUndo();
      if (myCategories != null) {
        for (CategoryNode categoryNode : myCategories) {
          // Every stored category gets back the single old code; for example, after renaming A to
          // B, undo sets their code to A again.
          categoryNode.setCode((String) myAttrOldValues.get(0));
        }
      }
    } finally {
      if (myDocuments != null) {
        for (Document document : myDocuments) {
          DocumentUndoProvider.finishDocumentUndo(document);
        }
      }
    }
  }

  @Override
  protected void doRedo() throws UnexpectedUndoException {
    assert myAttrValues.size() == 1;
    if (myDocuments != null) {
      for (Document document : myDocuments) {
        DocumentUndoProvider.startDocumentUndo(document);
      }
    }
    try {
      super.doRedo();
      if (myCategories != null) {
        for (CategoryNode categoryNode : myCategories) {
          // Redo writes the new code into the same categories.
          categoryNode.setCode((String) myAttrValues.get(0));
        }
      }
    } finally {
      if (myDocuments != null) {
        for (Document document : myDocuments) {
          DocumentUndoProvider.finishDocumentUndo(document);
        }
      }
    }
  }

  /**
   * Overridden to return ALL documents that will need to be undone when this command is undone.
   */
  @Override
  public DocumentReference[] getAffectedDocuments() {
    // The array is built once, on the first call after actionPerformed, and the method returns
    // null before that. The list puts the base document first, followed by the touched set, which
    // may contain it again.
    if (myAffectedDocumentsArray == null && myDocuments != null) {
      List<Document> documents = new ArrayList<Document>(myDocuments.size() + 1);
      documents.add(myDocument);
      documents.addAll(myDocuments);
      myAffectedDocumentsArray = LOBActionUtil.getAffectedDocuments(documents, myDocument);
    }
    return myAffectedDocumentsArray;
  }

}
