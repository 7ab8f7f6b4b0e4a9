// Stand-in for the application platform's action pasting nodes into metadata nodes (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;

/** Adds each listed node under its parent, in the map's order. */
public class PasteAction extends AbstractTreeAction {
  protected final File myFile;
  private Map<PLXMLNode, List<PLXMLNode>> myParentPasteNodesMap = new LinkedHashMap<PLXMLNode, List<PLXMLNode>>();

  public PasteAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file) {
    super("Paste", "Paste", null, tree, treeTable, editPredicate, document);
    myFile = file;
  }

  public static void addToParentPasteNodesMap(PLXMLNode pasteNode, PLXMLNode dstNode, Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap) {
    List<PLXMLNode> nodes = parentPasteNodesMap.get(dstNode);
    if (nodes == null) {
      nodes = new ArrayList<PLXMLNode>();
      parentPasteNodesMap.put(dstNode, nodes);
    }
    nodes.add(pasteNode);
  }

  /** Pastes the map's nodes; the group id is not used. */
  public void run(Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap, Object groupId) {
    myParentPasteNodesMap = parentPasteNodesMap;
    actionPerformed(null);
  }

  protected void runAction(AnActionEvent e) {
    List<PLXMLNode> pasted = new ArrayList<PLXMLNode>();
    for (Map.Entry<PLXMLNode, List<PLXMLNode>> entry : myParentPasteNodesMap.entrySet()) {
      for (PLXMLNode node : entry.getValue()) {
        addChild(node, entry.getKey(), null);
        pasted.add(node);
      }
    }
    getUndoableAction().setNewSelection(pasted.toArray(new PLXMLNode[pasted.size()]));
    performPreparedActions();
  }

  protected void addChild(PLXMLNode node, PLXMLNode parent, PLXMLNode insertBefore) {
    if (myFile != null) TreeActionUtil.initLocationForNewNode(node, myFile);
    prepareInsertAction(node, parent, insertBefore);
  }
}
