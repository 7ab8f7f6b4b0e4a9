/*
 * Detaches a typecode row from the LOB typecode shown above it in the tree while keeping both
 * typecodes in their code lists, by removing the categories that link the two in both directions.
 * The constructor turns off typecode removal in the inherited action and sets the command's text
 * and icon. updateImpl enables and shows the action only for typecode rows that are not base lines
 * and not directly under the root. doRemove gathers the linking categories and checks that both
 * typecodes' files may be edited. It then registers their documents with the undoable action and
 * prepares a removal for each category.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.cc.lob.LOBBundle;
import com.elnovio.studio.cc.lob.LOBUtil;
import com.elnovio.studio.cc.lob.tree.LOBRootTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTypecodeTreeNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Removes a typecode from a LOB tree, but without deleting the typecode from the code list. Just deletes a category in the typecode.
 */
public class LOBRemoveFromParentAction extends LOBRemoveAction {
  public LOBRemoveFromParentAction(final JTree tree, final TreeTable treeTable, Document document) {
    // False means the inherited logic will not delete the typecode; this class also replaces
    // doRemove entirely.
    super(tree, treeTable, document, false);
    getTemplatePresentation().setText(getCommandName());
    getTemplatePresentation().setIcon(MetadataIcons.DELETE_FROM_PARENT);
  }

  /**
   * {@inheritDoc}
   */
  public void updateImpl(final AnActionEvent e) {
    List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    boolean enabled = !selectedNodes.isEmpty();

    for (PLXMLTreeNode selectedNode : selectedNodes) {
      // Only typecode rows qualify, and not a base line of an extension. A typecode directly under
      // the root has no LOB parent to detach from.
      if (false == selectedNode instanceof LOBTypecodeTreeNode || isBaseLine(selectedNode)) {
        enabled = false;
        break;
      }
      if (selectedNode.getParent() instanceof LOBRootTreeNode) {
        enabled = false;
        break;
      }
    }

    e.getPresentation().setEnabled(((myEditPredicate == null) || myEditPredicate.accept()) && enabled);
    // The action is hidden, not just greyed out, when the selection does not qualify; the edit
    // predicate affects only the enabled state.
    e.getPresentation().setVisible(enabled);
  }

  protected String getCommandName() {
    return LOBBundle.message("Action.RemoveFromParent");
  }

  @Override
  protected void doRemove(PLXMLNode node, TreeNode parent) {
    // remove categories from node and parent
    PLXMLNode parentNode = (PLXMLNode) ((PLXMLTreeNode) parent).getUserObject();
    if (parentNode instanceof TypecodeNode) {
      Collection<CategoryNode> categories = new ArrayList<CategoryNode>();

      // First collects categories on the node that name the parent. For example, node X under
      // parent P, where P has code p1 in typelist L1, yields X's categories with typelist L1 and
      // code p1, compared without case.
      String parentCode = ((TypecodeNode) parentNode).getCode();
      String parentTypelist = ((TypecodeNode) parentNode).getParent().getName();
      // Get categories of the node
      for (CategoryNode categoryNode : ((TypecodeNode) node).getCategories()) {
        if (parentTypelist.equalsIgnoreCase(categoryNode.getTypelist()) &&
                parentCode.equalsIgnoreCase(categoryNode.getCode())) {
          categories.add(categoryNode);
        }
      }
      // The reverse direction: categories on the parent that name the node's typelist and code.
      String typecodeCode = ((TypecodeNode) node).getCode();
      String typecodeTypelist = ((TypecodeNode) node).getParent().getName();
      // Get categories of the parent
      for (CategoryNode categoryNode : ((TypecodeNode) parentNode).getCategories()) {
        if (typecodeTypelist.equalsIgnoreCase(categoryNode.getTypelist()) &&
                typecodeCode.equalsIgnoreCase(categoryNode.getCode())) {
          categories.add(categoryNode);
        }
      }

      // Both files must be editable. A refusal on the parent returns after the node's document was
      // already added to myDocuments, but no category is touched.
      ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(node);
      if (!editPredicate.accept()) {
        return;
      }
      myDocuments.add(LOBUtil.getDocumentFor(node));
      editPredicate = LOBUtil.getEditPredicateFor(parentNode);
      if (!editPredicate.accept()) {
        return;
      }
      myDocuments.add(LOBUtil.getDocumentFor(parentNode));
      ((MultidocumentTreeUndoableAction) getUndoableAction()).setDocuments(myDocuments);
      for (CategoryNode categoryNode : categories) {
        // Each category goes through prepareRemoveAction rather than the base removal, after the
        // document set is in place.
        prepareRemoveAction(categoryNode);
      }
    }
  }
}
