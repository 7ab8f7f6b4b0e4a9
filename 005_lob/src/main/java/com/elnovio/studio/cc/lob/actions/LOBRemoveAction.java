/*
 * Removes the selected rows of a line-of-business tree and keeps the cross references between LOB
 * parent and child typelists consistent. updateImpl enables the action only when every selected
 * row is removable. runAction starts a fresh set of touched documents, and each doRemove call
 * fills that set while it checks edit predicates. The undoable action is a
 * MultidocumentTreeUndoableAction, so undo covers every file touched. For a typecode, doRemove
 * also removes the categories in the related LOB parent or child typelist that point back at it.
 * With removeTypecode false, it removes only the typecode's own categories that name its LOB
 * parent typelist.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.RemoveAction;
import com.elnovio.configcenter.metadata.actions.TreeUndoableAction;
import com.elnovio.studio.cc.lob.LOBModel;
import com.elnovio.studio.cc.lob.LOBUtil;
import com.elnovio.studio.cc.lob.tree.LOBCategoriesTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryListsTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBChildrenTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBParentTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBParentsTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBRootTreeNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Action that removes nodes from the tree.
 */
public class LOBRemoveAction extends RemoveAction {
  /**
   * When true, doRemove deletes the node itself; when false, it deletes only the node's categories
   * that refer to its LOB parent typelist. The value is fixed at construction.
   */
  private final boolean myRemoveTypecode;
  /**
   * Documents touched by the current run. runAction rebuilds the set, doRemove and
   * collectLOBCategoryNodes fill it, and it is then handed to the undoable action so undo and redo
   * cover each document.
   */
  protected Set<Document> myDocuments;

  public LOBRemoveAction(final JTree tree, final TreeTable treeTable, Document document) {
    // The public form always removes the typecode itself.
    this(tree, treeTable, document, true);
  }

  protected LOBRemoveAction(final JTree tree, final TreeTable treeTable, Document document, boolean removeTypecode) {
    super(tree, treeTable, null, document);
    myRemoveTypecode = removeTypecode;
  }

  /**
   * {@inheritDoc}
   */
  public void updateImpl(final AnActionEvent e) {
    List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    // An empty selection leaves the action disabled.
    boolean enabled = !selectedNodes.isEmpty();

    for (PLXMLTreeNode selectedNode : selectedNodes) {
      // These group and structural rows cannot be removed, nor a row read from another file than
      // its typelist's (a base line of an extension). One of them anywhere in the selection
      // disables the whole action.
      if ((selectedNode instanceof LOBParentTreeNode) ||
              (selectedNode instanceof LOBCategoriesTreeNode) ||
              (selectedNode instanceof LOBCategoryListsTreeNode) ||
              (selectedNode instanceof LOBParentsTreeNode) ||
              (selectedNode instanceof LOBChildrenTreeNode) ||
              (selectedNode instanceof LOBRootTreeNode) ||
              isBaseLine(selectedNode)) {
        enabled = false;
        break;
      }
    }

    // When an edit predicate is set, it must also accept; a null predicate imposes no check.
    e.getPresentation().setEnabled(((myEditPredicate == null) || myEditPredicate.accept()) && enabled);
  }

  /** True for a row read from another file than its typelist's: a base line of an extension. */
  protected static boolean isBaseLine(PLXMLTreeNode treeNode) {
    return !LOBUtil.getFileFor(treeNode.getUserObject()).equals(LOBUtil.getLocationFileFor(treeNode.getUserObject()));
  }

  @Override
  protected TreeUndoableAction createUndoableAction() {
    // doRemove casts getUndoableAction() to this type, so this override must stay in step with
    // that cast.
    return new MultidocumentTreeUndoableAction(myTree, myDocument);
  }

  @Override
  protected void runAction(AnActionEvent e) {
    // A new set for each run, so documents from an earlier removal do not carry into this run's
    // undo. It must exist before any doRemove call adds to it.
    myDocuments = new HashSet<Document>();
    super.runAction(e);
  }

  @Override
  protected void doRemove(PLXMLNode node, TreeNode parent) {
    // Collect all necessary changes in memory and only execute if everything will go well
    Collection<CategoryNode> childCategories = null;
    // This step runs only when removeTypecode is false. It finds the node's categories that name
    // the LOB parent of the node's typelist, compared without case; for example, if the LOB parent
    // is P, it keeps just the categories whose typelist is p or P.
    if (!myRemoveTypecode) {
      if (node instanceof TypecodeNode) {
        String parentLOBName = LOBModel.getLOBParentName(((TypecodeNode) node).getParent().getName());
        if (parentLOBName != null) {
          childCategories = new ArrayList<CategoryNode>();
          for (CategoryNode categoryNode : ((TypecodeNode) node).getCategories()) {
            if (parentLOBName.equalsIgnoreCase(categoryNode.getTypelist())) {
              childCategories.add(categoryNode);
            }
          }
        }
      }
    }
    // The node's own file is changed only when the typecode itself goes or when some of its
    // categories will. If its edit predicate refuses, the node is skipped with nothing changed and
    // nothing recorded.
    if (myRemoveTypecode || ((childCategories != null) && !childCategories.isEmpty())) {
      ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(node);
      if (!editPredicate.accept()) {
        return;
      }
      myDocuments.add(LOBUtil.getDocumentFor(node));
    }
    // Categories elsewhere that point at this typecode. It is filled from both the LOB parent
    // typelist and the LOB child typelist, so one typecode can be linked in both directions.
    Collection<CategoryNode> categories = new ArrayList<CategoryNode>();
    if (node instanceof TypecodeNode) {
      String typelistName = ((TypecodeNode) node).getParent().getName();
      // if node is a LOB parent/child, find matching LOB child/parent categories and remove them.
      String parentLOBName = LOBModel.getLOBParentName(typelistName);
      if (parentLOBName != null) {
        // A refusal on any category leaves this node untouched, although the node's document may
        // already be in myDocuments.
        if (!collectLOBCategoryNodes((TypecodeNode) node, typelistName, parentLOBName, categories)) {
          return;
        }
      }
      String childLOBName = LOBModel.getLOBChildName(typelistName);
      if (childLOBName != null) {
        if (!collectLOBCategoryNodes((TypecodeNode) node, typelistName, childLOBName, categories)) {
          return;
        }
      }
    }

    ((MultidocumentTreeUndoableAction) getUndoableAction()).setDocuments(myDocuments);
    // Past this point every edit check has passed, and the undoable action already holds the full
    // document set.
    if (myRemoveTypecode) {
      super.doRemove(node, parent);
    } else {
      if (childCategories != null) {
        for (CategoryNode categoryNode : childCategories) {
          // Each category is removed through the base removal, using the same tree parent as the
          // typecode.
          super.doRemove(categoryNode, parent);
        }
      }
    }
    // then delete matching categories, if any
    if (categories != null) {
      for (CategoryNode categoryNode : categories) {
        super.doRemove(categoryNode, parent);
      }
    }
  }

  /**
   * Adds to categories each category in the typelist named lobName whose code and typelist match
   * the typecode, compared without case; for example, code A of typelist T collects categories
   * with code a and typelist t. Returns false as soon as one collected category may not be edited,
   * and records documents only after all of them pass. With no LOB model or a null code, it adds
   * nothing and returns true.
   */
  private boolean collectLOBCategoryNodes(TypecodeNode typecodeNode, String typelistName, String lobName, Collection<CategoryNode> categories) {
    LOBModel lobModel = LOBModel.getModel(typecodeNode);
    if (lobModel != null) {
      String code = typecodeNode.getCode();
      if (code != null) {
        TypelistNode typelistNode = lobModel.getTypelist(lobName);
        for (TypecodeNode typecodeNode1 : typelistNode.getTypecodes()) {
          for (CategoryNode categoryNode : typecodeNode1.getCategories()) {
            if (code.equalsIgnoreCase(categoryNode.getCode()) &&
                    typelistName.equalsIgnoreCase(categoryNode.getTypelist())) {
              categories.add(categoryNode);
            }
          }
        }
        // The collection is shared across both calls from doRemove, so the second call rechecks
        // the first call's entries too.
        for (CategoryNode categoryNode : categories) {
          ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(categoryNode);
          if (!editPredicate.accept()) {
            return false;
          }
        }
        for (CategoryNode categoryNode : categories) {
          // myDocuments is a set, so several categories in the same file add that document only
          // once.
          myDocuments.add(LOBUtil.getDocumentFor(categoryNode));
        }
      }
    }
    return true;
  }
}
