/*
 * Adds a child-LOB category to the single selected LOB typecode. It shows a dialog of candidate
 * codes from the child typelist, queues the chosen category and any related typecode or
 * back-reference category into one parent-to-nodes map, and applies them together through a
 * multidocument paste. updateImpl hides the action for one-to-many child typelists once the
 * typecode already links one. A root-node selection falls back to the base add-node behaviour when
 * the root is editable. preparePasteNodes checks each destination's edit predicate, and any
 * refusal ends runAction before anything is pasted.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AddNodeAction;
import com.elnovio.configcenter.metadata.actions.PasteAction;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.cc.lob.LOBBundle;
import com.elnovio.studio.metadata.lob.LOBAddDialog;
import com.elnovio.studio.cc.lob.LOBModel;
import com.elnovio.studio.cc.lob.LOBTableModel;
import com.elnovio.studio.cc.lob.LOBUtil;
import com.elnovio.studio.cc.lob.SetExposureIncidentValueAction;
import com.elnovio.studio.cc.lob.tree.LOBChildrenTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBRootTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTypecodeTreeNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;

/**
 * Provides a mechanism by which a user can dynamically expand a LOB.
 * This action is for LOB typecodes, it will generate a menu with the
 * possible child LOB sibling nodes.
 */
public class LOBAddNodeAction extends AddNodeAction {
  /**
   * Child typelist names whose offered codes are filtered against the categories of every typecode
   * in the parent typelist, not only the selected one; membership is tested on the typelist's own
   * name and is case-sensitive.
   */
  private static final Set<String> MANY_TO_ONE_LOB_CHILDREN = new HashSet<String>(Arrays.asList("LOBCode", "CoverageSubtype"));
  /**
   * LOB names for which updateImpl hides the action once the selected typecode holds a category of
   * that typelist; contains is case-sensitive here, while the category check below ignores case.
   */
  private static final Set<String> ONE_TO_MANY_LOB_CHILDREN = new HashSet<String>(Arrays.asList("ExposureType"));

  private final String myLOBName;
  /**
   * Group id handed out by getActionGroupId; it stays null until the first confirmed run, and each
   * confirmed run replaces it with a new Object so that run's insertions share one id.
   */
  private Object myGroupId;

  public LOBAddNodeAction(String lobName, JTree tree, TreeTable treeTable, Document document) {
    super(lobName, LOBBundle.message("Action.AddNode", lobName), tree, treeTable, null, document);
    myLOBName = lobName;
    // Points the inherited field declaration at the typelist's typecodes field, so base-class
    // additions from a root selection create typecodes.
    myFieldDecl = TypelistNode.TYPECODES;
  }

  public String getElementName() {
    return myLOBName;
  }

  /**
   * Visibility stays true unless exactly one typecode or children node is selected, the LOB is in
   * the one-to-many set, and a matching category is found.
   */
  public void updateImpl(AnActionEvent e) {
    boolean visible = true;
    // Hide this action for 1:M LOB children when the selected typecode
    // already has a category of this LOB.
    if (ONE_TO_MANY_LOB_CHILDREN.contains(myLOBName)) {
      List<PLXMLTreeNode> selectedTreeNodes = getSelectedTreeNodes();
      if (selectedTreeNodes.size() == 1) {
        PLXMLTreeNode selectedNode = selectedTreeNodes.get(0);
        if (selectedNode instanceof LOBTypecodeTreeNode || selectedNode instanceof LOBChildrenTreeNode) {
          TypecodeNode typecodeNode = (TypecodeNode) selectedNode.getUserObject();
          // Example: with myLOBName "ExposureType" and a typecode child CategoryNode whose
          // typelist is "exposuretype", the match ignores case and the action is hidden.
          for (PLXMLNode node : typecodeNode.getChildren()) {
            if (node instanceof CategoryNode &&
                myLOBName.equalsIgnoreCase(((CategoryNode)node).getTypelist())) {
              visible = false;
              break;
            }
          }
        }
      }
    }

    e.getPresentation().setVisible(visible);
  }

  protected Object getActionGroupId(AnActionEvent e) {
    return myGroupId;
  }

  private void initActionGroupId() {
    myGroupId = new Object();
  }

  /**
   * Removes from typecodesSet, in place, every code used by a category of typecodeNode whose
   * typelist equals childTypelistName ignoring case. Categories with a null code are skipped, and
   * removal matches codes exactly, with case.
   */
  private void filterTypecodesSet(TypecodeNode typecodeNode, String childTypelistName, Set<String> typecodesSet) {
    // Remove existent categories with the same code
    for (CategoryNode categoryNode : typecodeNode.getCategories()) {
      String code = categoryNode.getCode();
      if (childTypelistName.equalsIgnoreCase(categoryNode.getTypelist()) && code != null) {
        typecodesSet.remove(code);
      }
    }
  }

  @Override
  protected void runAction(AnActionEvent e) {
    List<PLXMLTreeNode> selectedTreeNodes = getSelectedTreeNodes();
    if (selectedTreeNodes.size() == 1) {
      PLXMLTreeNode selectedNode = selectedTreeNodes.get(0);
      if (selectedNode instanceof LOBTypecodeTreeNode || selectedNode instanceof LOBChildrenTreeNode) {
        TypecodeNode typecodeNode = (TypecodeNode) selectedNode.getUserObject();
        LOBModel lobModel = LOBModel.getModel(typecodeNode);
        if (lobModel != null) {
          TypelistNode childTypelist = lobModel.getTypelist(myLOBName);
          if (childTypelist != null) {
            final Collection<String> typecodes;
            String childTypelistName = childTypelist.getName();
            // LinkedHashSet keeps the typelist's order for the dialog and collapses duplicate
            // codes.
            Set<String> typecodesSet = new LinkedHashSet<String>();
            for (TypecodeNode childTypecodeNode : childTypelist.getTypecodes()) {
              typecodesSet.add(childTypecodeNode.getCode());
            }
            // Example: with child typelist "LOBCode" holding A, B and C, and parent typecodes
            // whose categories link LOBCode:A and LOBCode:C, the dialog offers only B.
            if (MANY_TO_ONE_LOB_CHILDREN.contains(childTypelistName)) {
              // This is an N:1 LOB child
              String parentName = LOBModel.getLOBParentName(childTypelistName);
              TypelistNode parentTypelistNode = lobModel.getTypelist(parentName);
              // Iterate over all parent nodes and filter the current selected LOB child node
              // and some childs typecodes
              for (TypecodeNode parentTypecodeNode : parentTypelistNode.getTypecodes()) {

                filterTypecodesSet(parentTypecodeNode, childTypelistName, typecodesSet);
              }
            }
            else {
              // Here only the selected typecode's own categories are removed, so a code linked
              // under another parent is still offered.
              filterTypecodesSet(typecodeNode, childTypelistName, typecodesSet);
            }
            typecodes = typecodesSet;

            LOBAddDialog dialog = new LOBAddDialog(myLOBName, childTypelist, typecodes);
            if ("ExposureType".equalsIgnoreCase(myLOBName)) {
              dialog.setExtraLabel("Incident");
              dialog.setExtraElements(LOBTableModel.INCIDENT_COMBO_ELEMENTS_PROVIDER.getElements());
            }

            dialog.pack();
            StudioUtilities.centerWindowInFrame(dialog, dialog.getOwner());
            dialog.setVisible(true);
            // A null code ends the action with no change; nothing is queued before this point.
            String categoryTypecode = dialog.getCategoryTypecode();
            if (categoryTypecode != null) {
              // Insertion order matters: the first key, read below, supplies the paste action's
              // edit predicate and file. Child-side insertions are queued before the selected
              // typecode's category.
              Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap = new LinkedHashMap<PLXMLNode, List<PLXMLNode>>();

              // Fresh group id per confirmed run, read back through getActionGroupId.
              initActionGroupId();
              Object actionGroupId = getActionGroupId(e);

              TypecodeNode newTypecodeNode = dialog.getNewCategoryTypecodeNode();
              // When the LOB has a parent name, the chosen child typecode also gets a category
              // pointing back at the selected typecode.
              String lobParentName = LOBModel.getLOBParentName(myLOBName);
              // Finish populate the new TypecodeNode with parent category
              if (lobParentName != null) {
                // Back-reference category: it holds the selected typecode's code under the parent
                // LOB typelist name.
                CategoryNode parentCategoryNode = new CategoryNode();
                parentCategoryNode.setCode(typecodeNode.getCode());
                parentCategoryNode.setTypelist(lobParentName);
                // A null new node is treated as choosing an existing code. If that code is not
                // found in the child typelist, no back-reference is queued.
                if (newTypecodeNode == null) {
                  // Check if the typecode exist
                  TypecodeNode existentTypecodeNode = childTypelist.getTypecode(categoryTypecode);
                  if (existentTypecodeNode != null) {
                    if (!preparePasteNodes(parentCategoryNode, existentTypecodeNode, parentPasteNodesMap)) {
                      // Node is not editable: stop here
                      return;
                    }
                  }
                }
                else {
                  // New typecode will be inserted, group it with future inserted category
                  newTypecodeNode.addChild(parentCategoryNode);
                }
              }

              // A new typecode is queued under the child typelist; for ExposureType, a non-empty
              // incident value from the dialog is applied to the node before it is queued.
              if (newTypecodeNode != null) {
                if ("ExposureType".equalsIgnoreCase(myLOBName)) {
                  String incidentVlaue = dialog.getExtraValue();
                  if (incidentVlaue != null && !incidentVlaue.isEmpty()) {
                    SetExposureIncidentValueAction action = new SetExposureIncidentValueAction(newTypecodeNode, incidentVlaue, myDocument, myTree, myTreeTable);
                    action.setIncidentValue(incidentVlaue);
                  }
                }

                // Try to insert new TypecodeNode to the childTypelist
                if (!preparePasteNodes(newTypecodeNode, childTypelist, parentPasteNodesMap)) {
                  // Node is not editable: stop here
                  return;
                }
              }
              // The category linking the selected typecode to the chosen code is queued last,
              // after any child-side entries.
              CategoryNode categoryNode = new CategoryNode();
              categoryNode.setCode(categoryTypecode);
              categoryNode.setTypelist(myLOBName);
              // Try to insert Category to the LOB typecode
              if (!preparePasteNodes(categoryNode, typecodeNode, parentPasteNodesMap)) {
                // Node is not editable: stop here
                return;
              }
              // The map is non-empty here because the category insertion above succeeded.
              PLXMLNode firstParentNode = parentPasteNodesMap.keySet().iterator().next();
              MultidocumentPasteAction pasteAction = new MultidocumentPasteAction(myTree, myTreeTable,
                  LOBUtil.getEditPredicateFor(firstParentNode), myDocument, LOBUtil.getFileFor(firstParentNode));
              Presentation presentation = pasteAction.getTemplatePresentation();
              // The paste action is labelled with this action's template description.
              presentation.setText(getTemplatePresentation().getDescription());
              pasteAction.run(parentPasteNodesMap, actionGroupId);
            }
          }
        }
      }
      else if (selectedNode instanceof LOBRootTreeNode) {
        // Root selection: the base add-node runs only when the root's node passes its edit
        // predicate.
        PLXMLNode userObject = (PLXMLNode)selectedNode.getUserObject();
        ActionPredicate pred = LOBUtil.getEditPredicateFor(userObject);
        if (pred.accept()) {
          super.runAction(e);
        }
      }
    }
  }

  /**
   * Returns false, leaving the map untouched, when dstNode fails its edit predicate; otherwise
   * records pasteNode under dstNode. runAction returns on false before pasting, so one refusal
   * drops every entry queued earlier in that run.
   */
  public static boolean preparePasteNodes(PLXMLNode pasteNode, PLXMLNode dstNode, Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap) {
    ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(dstNode);
    if (!editPredicate.accept()) {
      return false;
    }
    PasteAction.addToParentPasteNodesMap(pasteNode, dstNode, parentPasteNodesMap);

    return true;
  }
}
