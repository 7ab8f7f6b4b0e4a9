/*
 * Duplicates the single selected LOB typecode, category or category list node. It queues
 * insertions that may touch several documents, records those documents on a multidocument undoable
 * action, then performs the insertions and selects the inserted nodes. A typecode clone gets a new
 * code and name and loses its categories pointing at the child LOB. Categories that link the
 * original code from the parent LOB, or the one category the tree node carries, are cloned with
 * the new code. Each failing edit check returns from runAction before performPreparedActions, so
 * nothing is inserted.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.DuplicateAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.actions.TreeUndoableAction;
import com.elnovio.studio.cc.lob.LOBModel;
import com.elnovio.studio.cc.lob.LOBUtil;
import com.elnovio.studio.cc.lob.tree.LOBCategoryListTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTypecodeTreeNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Duplicates a LOB node
 */
public class LOBDuplicateAction extends DuplicateAction {
  public LOBDuplicateAction(JTree tree, TreeTable treeTable, Document document) {
    super(tree, treeTable, null, document);
  }

  /**
   * Swaps in an undoable action that can hold several documents; runAction later casts
   * getUndoableAction to this type to set them.
   */
  protected TreeUndoableAction createUndoableAction() {
    // Add multidocument support
    return new MultidocumentTreeUndoableAction(myTree, myDocument);
  }

  /**
   * Enabled only for one selected typecode, category or category list node. It is also disabled
   * when the typecode's typelist is named ExposureType in any case, and when a non-null
   * myEditPredicate refuses.
   */
  public void updateImpl(final AnActionEvent e) {
    // Enable only for a single typecode, category or category list node
    List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    boolean enabled = false;
    if (selectedNodes.size() == 1) {
      PLXMLTreeNode selectedNode = selectedNodes.get(0);
      enabled = selectedNode instanceof LOBTypecodeTreeNode ||
          selectedNode instanceof LOBCategoryTreeNode ||
          selectedNode instanceof LOBCategoryListTreeNode;
      PLXMLNode node = (PLXMLNode)selectedNode.getUserObject();
      if (enabled) {
        if (node instanceof TypecodeNode) {
          TypecodeNode typecode = (TypecodeNode) node;
          // Prevent to duplicate exposure types
          if ("ExposureType".equalsIgnoreCase(typecode.getParent().getName())) {
            enabled = false;
          }
        }
      }
    }
    e.getPresentation().setEnabled((myEditPredicate == null || myEditPredicate.accept()) && enabled);
  }

  protected void runAction(AnActionEvent e) {
    List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    if (selectedNodes.size() == 1) {
      PLXMLTreeNode selectedNode = selectedNodes.get(0);
      // Selections that are not mutable tree nodes with mutable parents queue nothing in this
      // call, yet still reach performPreparedActions below.
      if (selectedNode instanceof PLXMLMutableTreeNode) {
        TreeNode parent = selectedNode.getParent();
        if (parent instanceof PLXMLMutableTreeNode) {
          PLXMLNode node = (PLXMLNode) selectedNode.getUserObject();
          PLXMLNode parentNode = (PLXMLNode) ((PLXMLTreeNode) parent).getUserObject();
          // Collects the document of each parent that will receive a clone, so the undoable action
          // covers all of them.
          Set<Document> documents = new HashSet<Document>();

          // Both the typelist and the typecode must be editable before anything is queued.
          if (selectedNode instanceof LOBTypecodeTreeNode) {
            // Typecode tree node
            ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(parentNode);
            if (!editPredicate.accept()) {
              // Parent node is not editable: stop here
              return;
            }

            editPredicate = LOBUtil.getEditPredicateFor(node);
            if (!editPredicate.accept()) {
              // Node is not editable: stop here
              return;
            }

            TypelistNodeBase typecodeParentNode = (TypelistNodeBase) node.getParent();
            TypecodeNode typecodeNode = (TypecodeNode) node;
            // The new code comes from LOBActionUtil, based on the original code and the typecode's
            // typelist; the clone's name is produced the same way below.
            String newCode = LOBActionUtil.generateUniqueTypecode(typecodeNode.getCode(), typecodeParentNode);
            // When the tree node carries no category, linking categories are found by scanning the
            // parent LOB typelist; otherwise only that one category is cloned.
            CategoryNode selectedCategoryNode = ((LOBTypecodeTreeNode) selectedNode).getCategoryNode();
            // For new typecodes, clone the related parent category
            List<CategoryNode> categoriesToClone;
            if (selectedCategoryNode == null) {
              categoriesToClone = new ArrayList<CategoryNode>();
              String parentLOBName = LOBModel.getLOBParentName(typecodeParentNode.getName());
              if (parentLOBName != null) {
                LOBModel lobModel = LOBModel.getModel(typecodeParentNode);
                if (lobModel != null) {
                  String oldCode = typecodeNode.getCode();
                  String typelistName = typecodeParentNode.getName();
                  TypelistNode typelistNode = lobModel.getTypelist(parentLOBName);
                  // Example: duplicating code X of typelist T, whose parent LOB typelist has
                  // typecodes P1 and P2 each with category T:X, clones both categories. Code and
                  // typelist are compared ignoring case, and any non-editable match aborts.
                  for (PLXMLNode typelistChild : typelistNode.getChildren()) {
                    if (typelistChild instanceof TypecodeNode) {
                      for (PLXMLNode typecodeChild : ((TypecodeNode) typelistChild).getChildren()) {
                        if (typecodeChild instanceof CategoryNode) {
                          CategoryNode categoryNode = (CategoryNode) typecodeChild;
                          if (oldCode.equalsIgnoreCase(categoryNode.getCode()) &&
                              typelistName.equalsIgnoreCase(categoryNode.getTypelist()) ) {
                            editPredicate = LOBUtil.getEditPredicateFor(categoryNode);
                            if (!editPredicate.accept()) {
                              // Category is not editable: stop here
                              return;
                            }
                            categoriesToClone.add(categoryNode);
                          }
                        }
                      }
                    }
                  }
                }
              }
            } else {
              categoriesToClone = Collections.singletonList(selectedCategoryNode);
            }
            // The clone starts with the original's children, including its categories, which is
            // why child-LOB links are stripped next.
            TypecodeNode clone = typecodeNode.clone();
            clone.setCode(newCode);
            clone.setName(LOBActionUtil.generateUniqueTypecode(typecodeNode.getName(), typecodeParentNode));
            /*
             * If there is a 1:x LOB related to this parent LOB remove any cloned typecode:category reference
             */
            String childLOBName = LOBModel.getLOBChildName(typecodeParentNode.getName());
            // Removes categories whose typelist is the child LOB, so the duplicate carries no
            // links to the original's child-LOB typecodes.
            if (childLOBName != null) {
              List<? extends CategoryNode> categories = clone.getCategories();
              for (CategoryNode categoryNode : categories) {
                if (childLOBName.equalsIgnoreCase(categoryNode.getTypelist())) {
                  clone.removeChildElement(categoryNode);
                }
              }
            }
            for (CategoryNode categoryNode : categoriesToClone) {
              // Each category clone takes the new code and is located in, and inserted under, the
              // same parent typecode as the original category; that parent's document is recorded.
              CategoryNode categoryClone = (CategoryNode) categoryNode.clone();
              categoryClone.setCode(newCode);
              // Insert the category clone into the document of the original category
              PLXMLNode categoryParentNode = (PLXMLNode) categoryNode.getParent();
              File file = LOBUtil.getFileFor(categoryParentNode);
              TreeActionUtil.initLocationForNewNode(categoryClone, file);
              prepareInsertAction(categoryClone, categoryParentNode, null);
              documents.add(LOBUtil.getDocumentFor(categoryParentNode));
            }
            // The typecode clone is located in the original node's file and inserted into the same
            // typelist.
            File file = LOBUtil.getFileFor(node);
            TreeActionUtil.initLocationForNewNode(clone, file);
            prepareInsertAction(clone, typecodeParentNode, null);
            documents.add(LOBUtil.getDocumentFor(typecodeParentNode));

          } else {
            // Category or category list tree node
            ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(parentNode);
            if (!editPredicate.accept()) {
              // Parent node is not editable: stop here
              return;
            }

            // Clone the node and add undoable insert
            PLXMLNode clone = (PLXMLNode) node.clone();

            // Category and category list clones keep their content unchanged and go under the same
            // parent; only the parent's edit predicate is checked.
            File file = LOBUtil.getFileFor(parentNode);
            TreeActionUtil.initLocationForNewNode(clone, file);
            prepareInsertAction(clone, parentNode, null);
            documents.add(LOBUtil.getDocumentFor(parentNode));
          }

          // Update the undoable action with all modified documents
          ((MultidocumentTreeUndoableAction)getUndoableAction()).setDocuments(documents);
        }
      }
    }
    // Perform the operation (inserting the clones)
    performPreparedActions();
    // Select the cloned nodes after operation
    List<TreePath> paths = getUndoableAction().getInsertNodeTreePaths();
    // Paths are empty when nothing was inserted; otherwise all inserted nodes are selected and the
    // first is scrolled into view.
    if (!paths.isEmpty()) {
      TreePath[] pathsArray = paths.toArray(new TreePath[paths.size()]);
      myTree.setSelectionPaths(pathsArray);
      myTree.scrollPathToVisible(pathsArray[0]);
      TreeActionUtil.selectAndReveal(pathsArray, myTree, myTreeTable, false);
    }
  }
}
