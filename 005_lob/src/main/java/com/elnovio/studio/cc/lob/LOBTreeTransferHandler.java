/*
 * Handles drag-and-drop and clipboard transfer in the LOB tree. Exported nodes are limited to
 * typecode, category and categorylist nodes. On import they are cloned, sorted into a map from
 * destination parent to nodes, and pasted through one MultidocumentPasteAction. Moves and cuts go
 * through a remove action that first stores each removed node's former parent in its value object,
 * and import reads that record to decide which categories to strip. Each destination must pass its
 * edit predicate; one rejection makes import return false before anything is pasted.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.NodeTransferHandler;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.PasteAction;
import com.elnovio.configcenter.metadata.actions.RemoveAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.studio.cc.lob.actions.LOBActionUtil;
import com.elnovio.studio.cc.lob.actions.LOBRemoveAction;
import com.elnovio.studio.cc.lob.actions.MultidocumentPasteAction;
import com.elnovio.studio.cc.lob.tree.LOBCategoriesTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryListTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryListsTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBChildrenTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBRootTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTypecodeTreeNode;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class LOBTreeTransferHandler extends NodeTransferHandler {

  private final TreeTable myTreeTable;
  private final Document myDocument;
  /**
   * Removes the current selection for a cut or a completed move, recording old parents first.
   */
  private final RemoveAction myCutAction;

  /**
   * Holds the requested clipboard action only while exportToClipboard runs, and is reset to 0 in
   * the finally block even if the superclass throws.
   */
  private int myExportToClipboardAction;

  /**
   * Marker kept as a cut node's value object, holding the parent the node had before removal.
   */
  private static class NodeParentData {
    PLXMLNode oldParent;
  }

  public LOBTreeTransferHandler(JTree tree, TreeTable treeTable, Document document, File file) {
    super(tree);
    myTreeTable = treeTable;
    myDocument = document;
    myCutAction = new LOBRemoveAction(tree, treeTable, document) {

      protected String getCommandName() {
        return LOBBundle.message("Tree.Cut");
      }

      protected void doRemove(PLXMLNode node, TreeNode parent) {
        // save value to determine parent on paste
        if ((node.getNodeValueObject() == null) || (node.getNodeValueObject() instanceof NodeParentData)) {
          final NodeParentData data = new NodeParentData();
          data.oldParent = node.getParent();
          node.setNodeValueObject(data);
        }
        super.doRemove(node, parent);
      }
    };
    Presentation presentation = myCutAction.getTemplatePresentation();
    presentation.setText(LOBBundle.message("Tree.Cut"));
  }

  public int getSourceActions(JComponent c) {
    return COPY_OR_MOVE;
  }

  protected void exportDone(JComponent source, Transferable data, int action) {
    // Runs the cut action so moved nodes leave their source with their old parents recorded.
    if (action == MOVE) {
      // a move removes the exported nodes from their source
      myCutAction.actionPerformed(null);
    }
  }

  public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException {
    myExportToClipboardAction = action;
    try {
      super.exportToClipboard(comp, clip, action);
    }
    finally {
      myExportToClipboardAction = 0;
    }
  }

  /**
   * Accepts only a single selection. It returns true for any single selection even if nothing was
   * pasted, and false with no or multiple selection or when a destination's edit predicate
   * rejects.
   */
  public boolean importData(JComponent comp, Transferable t) {
    final List<PLXMLTreeNode> selectedNodes = TreeActionUtil.getSelectedTreeNodes(myTree);
    if (selectedNodes != null && selectedNodes.size() == 1) {
      final PLXMLTreeNode selectedNode = selectedNodes.get(0);
      if (selectedNode instanceof LOBTypecodeTreeNode || selectedNode instanceof LOBChildrenTreeNode ||
          selectedNode instanceof LOBCategoriesTreeNode || selectedNode instanceof LOBCategoryListsTreeNode)
      {
        List<? extends PLXMLNode> nodes = getTransferableNodes(t);
        if (!nodes.isEmpty()) {
          // Each of the four accepted tree node kinds is treated as holding a TypecodeNode.
          final TypecodeNode typecodeNode = (TypecodeNode) selectedNode.getUserObject();
          final String parentName = typecodeNode.getParent().getName();
          // The child LOB typelist comes from the selected typecode's own typelist; without a
          // child name, model or child typelist, nothing is pasted.
          final String childName = LOBModel.getLOBChildName(parentName);
          if (childName != null) {
	          final LOBModel lobModel = LOBModel.getModel(typecodeNode);
	          if (lobModel != null) {
		          final TypelistNode childTypelist = lobModel.getTypelist(childName);
		          if (childTypelist != null) {
			          // Insertion order is kept, so runPasteAction takes its file and predicate
			          // from the destination of the first prepared node.
			          final Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap = new LinkedHashMap<PLXMLNode, List<PLXMLNode>>();
			          for (PLXMLNode node : nodes) {
				          if (node instanceof TypecodeNode) {
					          // Typecodes go into the child typelist, and only when the selection
					          // is a typecode or children node. Each clone gets a code and name
					          // unique within that typelist.
					          if (selectedNode instanceof LOBTypecodeTreeNode || selectedNode instanceof LOBChildrenTreeNode) {
						          TypecodeNode newTypecodeNode = (TypecodeNode) node.clone();
						          String newCode = LOBActionUtil.generateUniqueTypecode(newTypecodeNode.getCode(), childTypelist);
						          newTypecodeNode.setCode(newCode);
						          String newName = LOBActionUtil.generateUniqueTypecodeName(newTypecodeNode.getName(), childTypelist);
						          newTypecodeNode.setName(newName);

						          // determine parent for pasted node
						          TypelistNodeBase parent = ((TypecodeNode) node).getParent();
						          // if transferable node does not have it's parent set - it must be cut and paste operation, so use one of cutOldParent
						          if (parent == null) {
							          final Object object = node.getNodeValueObject();
							          if (object instanceof NodeParentData) {
								          newTypecodeNode.setNodeValueObject(null);
								          PLXMLNode oldParent = ((NodeParentData) object).oldParent;
								          if (oldParent instanceof TypelistNodeBase) {
									          parent = ((TypelistNodeBase) oldParent);
								          }
							          }
						          }

						          // remove possible incorrect categories copied from another LOB type
						          if (parent != null) {
							          String childLOBName = LOBModel.getLOBChildName(parent.getName());
							          if (childLOBName != null) {
								          final List<? extends CategoryNode> categories = newTypecodeNode.getCategories();
								          for (CategoryNode categoryNode : categories) {
									          if (childLOBName.equalsIgnoreCase(categoryNode.getTypelist())) {
										          newTypecodeNode.removeChildElement(categoryNode);
									          }
								          }
							          }

							          // remove categories with parent LOB
							          String parentLOBName = LOBModel.getLOBParentName(parent.getName());
							          if (parentLOBName != null) {
								          final List<? extends CategoryNode> categories = newTypecodeNode.getCategories();
								          for (CategoryNode categoryNode : categories) {
									          if (parentLOBName.equalsIgnoreCase(categoryNode.getTypelist())) {
										          newTypecodeNode.removeChildElement(categoryNode);
									          }
								          }
							          }
						          }

						          // Links the clone up to the selected typecode: the clone gets a
						          // category with the selected code and the selected typecode's
						          // typelist name.
						          CategoryNode categoryNode = new CategoryNode();
						          categoryNode.setCode(typecodeNode.getCode());
						          categoryNode.setTypelist(parentName);
						          newTypecodeNode.addChild(categoryNode);
						          if (!preparePasteNodes(newTypecodeNode, childTypelist, parentPasteNodesMap)) {
							          return false;
						          }

						          // Adds the reverse link: the selected typecode gets a category
						          // naming the child typelist and the clone's new code.
						          categoryNode = new CategoryNode();
						          categoryNode.setCode(newTypecodeNode.getCode());
						          categoryNode.setTypelist(childTypelist.getName());
						          if (!preparePasteNodes(categoryNode, typecodeNode, parentPasteNodesMap)) {
							          return false;
						          }
					          }
				          } else if (node instanceof CategoryNode) {
					          // Categories paste only onto a typecode or categories node, and
					          // categorylists only onto a typecode or categorylists node; other
					          // combinations are skipped silently.
					          if (selectedNode instanceof LOBTypecodeTreeNode || selectedNode instanceof LOBCategoriesTreeNode) {
						          final CategoryNode newCategoryNode = (CategoryNode) node.clone();
						          if (!preparePasteNodes(newCategoryNode, typecodeNode, parentPasteNodesMap)) {
							          return false;
						          }
					          }
				          } else if (node instanceof CategorylistNode) {
					          if (selectedNode instanceof LOBTypecodeTreeNode || selectedNode instanceof LOBCategoryListsTreeNode) {
						          final CategorylistNode newCategorylistNode = (CategorylistNode) node.clone();
						          if (!preparePasteNodes(newCategorylistNode, typecodeNode, parentPasteNodesMap)) {
							          return false;
						          }
					          }
				          }
			          }

			          // Nothing runs when every transferred node was skipped.
			          if (!parentPasteNodesMap.isEmpty()) {
				          runPasteAction(parentPasteNodesMap);
			          }
		          }
	          }
          }
        }
      } else if (selectedNode instanceof LOBRootTreeNode) {
        List<? extends PLXMLNode> nodes = getTransferableNodes(t);
        if (!nodes.isEmpty()) {
          // determine if pasted typecode should have category of parent LOB type
          final TypelistNode typelistNode = (TypelistNode) ((LOBRootTreeNode) selectedNode).getUserObject();
          final String typelistName = typelistNode.getName();
          final String parentLOBName = LOBModel.getLOBParentName(typelistName);
          TypelistNode parentTypelistNode = null;
          // The parent typelist is looked up only when this typelist has a parent LOB name and a
          // model is found; otherwise no parent links are copied.
          if (parentLOBName != null) {
            final LOBModel lobModel = LOBModel.getModel(typelistNode);
            if (lobModel != null) {
            	parentTypelistNode = lobModel.getTypelist(parentLOBName);
            }
          }
          // determine if pasted typecode should receive category of child LOB type
          final String childLOBName = LOBModel.getLOBChildName(typelistName);
          final Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap = new LinkedHashMap<PLXMLNode, List<PLXMLNode>>();
          for (PLXMLNode node : nodes) {
            if (!(node instanceof TypecodeNode)) continue;
            final TypecodeNode newTypecodeNode = (TypecodeNode) node.clone();
            // generate new code
            final String newCode = LOBActionUtil.generateUniqueTypecode(newTypecodeNode.getCode(), typelistNode);
            newTypecodeNode.setCode(newCode);
            // generate new name
            final String newName = LOBActionUtil.generateUniqueTypecodeName(newTypecodeNode.getName(), typelistNode);
            newTypecodeNode.setName(newName);

            // if transferable node does not have it's parent set - it must be cut and paste operation, so set newTypecodeNode's value to null
            if (node.getNodeValueObject() instanceof NodeParentData) {
              // Drops the cut marker so it does not travel with the pasted copy.
              newTypecodeNode.setNodeValueObject(null);
            }
            // remove categories with child LOB
            if (childLOBName != null) {
              final List<? extends CategoryNode> categories = newTypecodeNode.getCategories();
              for (CategoryNode categoryNode : categories) {
                if (childLOBName.equalsIgnoreCase(categoryNode.getTypelist())) {
                  newTypecodeNode.removeChildElement(categoryNode);
                }
              }
            }

            if (!preparePasteNodes(newTypecodeNode, typelistNode, parentPasteNodesMap)) {
              return false;
            }

            // Copies parent links. Each parent typecode holding a category with this typelist's
            // name and the original code gets a new category with the same typelist and the
            // clone's new code. For example, a parent with category (T, "a") gains (T, newCode)
            // when "a" is pasted.
            if (parentTypelistNode != null) {
              // add category with parent LOB
              final List<CategoryNode> categoryNodes = new ArrayList<CategoryNode>(); // list of parents' categories applicable to transferred node
              final String oldCode = ((TypecodeNode) node).getCode();
              for (PLXMLNode child1: parentTypelistNode.getChildren()) {
                if (child1 instanceof TypecodeNode) {
                  for (PLXMLNode child2 : ((TypecodeNode) child1).getChildren()) {
                    if (child2 instanceof CategoryNode) {
                      final CategoryNode categoryNode = (CategoryNode) child2;
                      if (oldCode.equalsIgnoreCase(categoryNode.getCode()) && typelistName.equalsIgnoreCase(categoryNode.getTypelist())) {
                        categoryNodes.add(categoryNode);
                      }
                    }
                  }
                }
              }

              for (CategoryNode categoryNode: categoryNodes) {
                CategoryNode newCategoryNode = new CategoryNode();
                newCategoryNode.setCode(newTypecodeNode.getCode());
                newCategoryNode.setTypelist(typelistNode.getName());
                // The destination is the parent typecode that owns the matched category, so each
                // one is checked by its own edit predicate.
                if (!preparePasteNodes(newCategoryNode, categoryNode.getParent(), parentPasteNodesMap)) {
                  return false;
                }
              }
            }
          }
          if (!parentPasteNodesMap.isEmpty()) {
            runPasteAction(parentPasteNodesMap);
          }
        }
      }
      return true;
    }
    return false;
  }

  protected void runPasteAction(Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap) {
    // The map must be non-empty, because the first key supplies the edit predicate and file for
    // the whole multi-document paste; both callers check this first.
    final PLXMLNode firstParentNode = parentPasteNodesMap.keySet().iterator().next();

    MultidocumentPasteAction pasteAction = new MultidocumentPasteAction(
             myTree, myTreeTable,
             LOBUtil.getEditPredicateFor(firstParentNode),
             myDocument,
             LOBUtil.getFileFor(firstParentNode));

    pasteAction.run(parentPasteNodesMap, null);
  }

  /**
   * Adds the node to the map under its destination only when the destination's edit predicate
   * accepts; on false, callers abandon the whole import.
   */
  public static boolean preparePasteNodes(PLXMLNode pasteNode, PLXMLNode dstNode, Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap) {
    final ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(dstNode);
    if (!editPredicate.accept()) {
      return false;
    }
    PasteAction.addToParentPasteNodesMap(pasteNode, dstNode, parentPasteNodesMap);
    return true;
  }

  protected void addTransferableNode(PLXMLTreeNode treeNode, List<PLXMLNode> transferableNodes) {
    // Other selected tree nodes add nothing to the transfer.
    if (treeNode instanceof LOBTypecodeTreeNode || treeNode instanceof LOBCategoryTreeNode || treeNode instanceof LOBCategoryListTreeNode) {
      final Object object = treeNode.getUserObject();
      transferableNodes.add((PLXMLNode) object);
    }
  }
}
