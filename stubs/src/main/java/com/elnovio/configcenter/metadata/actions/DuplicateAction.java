// Stand-in for the application platform's action duplicating metadata tree nodes (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

/** Inserts a copy of each selected node right after the original, in the original's file. */
public class DuplicateAction extends AbstractTreeAction {
  public DuplicateAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super("Duplicate", "Duplicate the selected nodes", null, tree, treeTable, editPredicate, document);
  }

  public void updateImpl(AnActionEvent e) {
    boolean enabled = false;
    for (PLXMLTreeNode treeNode : getSelectedTreeNodes()) {
      enabled = treeNode.getUserObject().getParent() != null;
      if (!enabled) break;
    }
    e.getPresentation().setEnabled((myEditPredicate == null || myEditPredicate.accept()) && enabled);
  }

  protected void runAction(AnActionEvent e) {
    List<PLXMLNode> clones = new ArrayList<PLXMLNode>();
    for (PLXMLTreeNode treeNode : getSelectedTreeNodes()) {
      PLXMLNode node = treeNode.getUserObject();
      PLXMLNode parent = node.getParent();
      if (parent == null) continue;
      List<PLXMLNode> siblings = parent.getChildren();
      int index = siblings.indexOf(node);
      PLXMLNode clone = node.clone();
      if (treeNode.getFile() != null) TreeActionUtil.initLocationForNewNode(clone, treeNode.getFile());
      prepareInsertAction(clone, parent, index + 1 < siblings.size() ? siblings.get(index + 1) : null);
      clones.add(clone);
    }
    getUndoableAction().setNewSelection(clones.toArray(new PLXMLNode[clones.size()]));
    performPreparedActions();
  }
}
