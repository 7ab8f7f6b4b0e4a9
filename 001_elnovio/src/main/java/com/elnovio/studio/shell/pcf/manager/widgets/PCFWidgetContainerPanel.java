/*
 * Edits one container element of a page definition as a Swing panel and keeps its child panels in
 * step with the XML tree. The panel holds an ordered list of drop targets that sit between child
 * panels, and each target knows the panel before and after it. The accept*Drop and duplicate entry
 * points all go through addNodePanel, which hands off to tryToAddNodePanel or replaceNodePanel.
 * Those methods change the XML first, then ask the node's config manager to add or remove the UI,
 * and when given an undo manager they record a StateEdit. Shared sections are shown read-only,
 * with an optional combo box to switch between their modes.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.elnovio.pl.web.schema.current.CodeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.PartialLineBorder;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class PCFWidgetContainerPanel extends XMLNodePanel implements XMLNodePanelChangeListener {
    /**
     * Kept in on-screen order, because index-based undo locators and getDropTargetAtIndex depend
     * on that order.
     */
    private List<WidgetDropTarget> _dropTargets = new ArrayList<WidgetDropTarget>();
    /**
     * Holds the last shared-section panel rendered by either addSharedSection or the mode combo
     * box's listener; it is read by addSharedSectionModes and the refresh list.
     */
    private XMLNodePanel _sharedSectionPanel;

    public PCFWidgetContainerPanel(PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode config, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
        super(builder, mgr, config, parentPanel, viewParent, viewConstraints);
        // The view can be null, so every view access in this class is guarded; the inner border is
        // set after super has created the view.
        if (getView() != null) {
            getView().setInnerBorder(getView().makeBorder(this));
        }
    }

    protected XMLNodePanelView createView() {
        return new PCFWidgetContainerPanelView(this);
    }

    public PCFWidgetContainerPanelView getView() {
        return (PCFWidgetContainerPanelView) super.getView();
    }

    public PCFWidgetContainerPanel getPCFWidgetContainerPanelForChildren() {
        return this;
    }

    /**
     * Builds a fresh list on each call from the panel following each drop target. A target with no
     * following panel, such as the last one, adds nothing, so the result holds only real child
     * panels in drop-target order.
     */
    public List<XMLNodePanel> getChildren() {
        ArrayList<XMLNodePanel> children = new ArrayList<XMLNodePanel>();
        for (WidgetDropTarget dropTarget : _dropTargets) {
            XMLNodePanel xmlNodePanel = dropTarget.getNextXMLNodePanel();
            if (xmlNodePanel != null) {
                children.add(xmlNodePanel);
            }
        }
        return children;
    }

    public XMLNodePanel acceptMoveDrop(StudioPCFConfigManager managerOfDroppedConfig, WidgetDropTarget widgetDropTarget, XMLNodePanel movedPanel, AtomicUndoManager undoManager) {
        PCFWidgetContainerPanel otherPanel = movedPanel.getParentPCFWidgetContainerPanel();
        // Dropping a panel on the target directly after itself would not move it, so the panel is
        // returned unchanged and no undo edit is recorded.
        if(widgetDropTarget.getPreviousXMLNodePanel()==movedPanel) {
            return movedPanel;
        }
        // The move is done as a removal from the source container, with its own undo edit,
        // followed by an add here with no replacement allowed.
        otherPanel.removeNodePanel(movedPanel, undoManager);
        return addNodePanel(widgetDropTarget, movedPanel.getNode(), getNode(), managerOfDroppedConfig, undoManager, false);
    }

    public XMLNodePanel acceptNewDrop(StudioPCFConfigManager managerOfDroppedConfig, WidgetDropTarget widgetDropTarget, AtomicUndoManager undoManager) {
        PLXMLNode parent = getNode();
        // The dropped manager builds a new element already parented to this node, and addNodePanel
        // then places it in the slot the schema allows.
        PLXMLNode newChild = managerOfDroppedConfig.createNewElementWithParent(parent);
        return addNodePanel(widgetDropTarget, newChild, parent, managerOfDroppedConfig, undoManager, false);
    }

    public XMLNodePanel acceptCopyDrop(StudioPCFConfigManager managerOfDroppedConfig, WidgetDropTarget widgetDropTarget, PLXMLNode copiedNode, AtomicUndoManager undoManager) {
        // The copied node is cloned so that the source panel keeps its own node; the copy and the
        // original are two separate elements in the tree.
        return addNodePanel(widgetDropTarget, (PLXMLNode) copiedNode.clone(), getNode(), managerOfDroppedConfig, undoManager, false);
    }

    public XMLNodePanel acceptPasteDrop(StudioPCFConfigManager managerOfPastedConfig, WidgetDropTarget widgetDropTarget, PLXMLNode pastedNode, AtomicUndoManager undoManager) {
        return addNodePanel(widgetDropTarget, pastedNode, getNode(), managerOfPastedConfig, undoManager, false);
    }


    public XMLNodePanel duplicate(XMLNodePanel selectedNodePanel, AtomicUndoManager undoManager) {
        // The target directly after the selected panel makes the copy appear right behind the
        // original, handled by the same manager.
        WidgetDropTarget widgetDropTarget = findWidgetDropTargetAfter(selectedNodePanel);
        return acceptCopyDrop(selectedNodePanel.getMgr(), widgetDropTarget, selectedNodePanel.getNode(), undoManager);
    }

    public List<WidgetDropTarget> getDropTargets() {
        return _dropTargets;
    }

    /**
     * Matches by identity on the panel before each target, so the result is the target just after
     * the given panel, or null if the panel is not a child here.
     */
    protected WidgetDropTarget findWidgetDropTargetAfter(XMLNodePanel selectedNodePanel) {
        for (WidgetDropTarget dropTarget : _dropTargets) {
            if (dropTarget.getPreviousXMLNodePanel() == selectedNodePanel) {
                return dropTarget;
            }
        }
        return null;
    }

    /**
     * Removes the child's node from its XML parent and then its UI. When an undo manager is given,
     * it records an edit whose undo re-adds the node at the same spot.
     */
    public void removeNodePanel(XMLNodePanel panelToRemove, AtomicUndoManager undoManager) {
        StateEdit addEdit = null;
        PLXMLNode removedNode = panelToRemove.getNode();
        PLXMLNode parent = (PLXMLNode) removedNode.getParent();
        // The locator is captured before the removal, because it needs the drop target in front of
        // the panel while that panel is still listed.
        if (undoManager != null) {
            WidgetDropTargetLocator locator;
            // A panel under a proxy parent is found again by proxy parent and field; any other
            // panel is found by the index of the drop target just before it.
            if(panelToRemove.getProxyNodeParent()!=null){
              XMLFieldDeclaration proxyField = panelToRemove.getProxyNodeParent().getTypeInfo().getFieldForNodeType(parent.getXMLType());
              locator = new ProxyWidgetDropTargetLocator(parent, panelToRemove.getProxyNodeParent(), proxyField);
            }else{
              locator = new SimpleWidgetDropTargetLocator(findWidgetDropTargetBefore(panelToRemove).getIndex());
            }
            PCFBuilder viewPanel = getPCFBuilder();
            NodeMutateUndoItem addItem = new NodeMutateUndoItem(panelToRemove.getNode(), parent, viewPanel, false, locator);
            addEdit = new StateEdit(addItem, StudioDisplayKeys.instance().resolve("PCFWidgetContainerPanel.Added_Node"));
        }
        // The model changes before the UI, and the StateEdit is ended only after both, so the edit
        // spans the whole removal.
        parent.removeChildElement(removedNode);
        removeNodeUI(panelToRemove);
        if (addEdit != null) {
            addEdit.end();
            undoManager.addEdit(addEdit);
        }
        // For a child that lived inside a proxy node, its XML parent, the proxy, is then detached
        // from the proxy parent if it is still attached there.
        if(panelToRemove.getProxyNodeParent()!=null){
          removeProxyNode(parent, panelToRemove.getProxyNodeParent());
        }
        fireChangedNotification();
    }

    public void replaceNodePanelInDropTargetList(XMLNodePanel panelToReplace, XMLNodePanel newPanel){
      // The target after the old panel points back to it, so repointing that one target makes
      // getChildren report the new panel in the same place.
      WidgetDropTarget targetBefore = findWidgetDropTargetAfter(panelToReplace);
      if(targetBefore!=null){
        targetBefore.setPreviousXMLNodePanel(newPanel);
      }
    }

    /**
     * Tolerates null so that callers with no old panel can call it without a check; the config
     * manager also gets the drop target after the panel.
     */
    private void removeNodeUI(XMLNodePanel panelToRemove){
      if (panelToRemove != null) {
        StudioPCFRenderingKit.getConfigManager(getNode()).removeNodeUI(panelToRemove, findWidgetDropTargetAfter(panelToRemove),PCFWidgetContainerPanel.this);
      }
    }

    /**
     * Puts newNode into a single-element field, or clears the field when newNode is null,
     * replacing any existing child and its panel. The edit is made on this node or, for a proxy
     * slot, on the proxy node, which is attached first when something is being inserted.
     */
    XMLNodePanel replaceNodePanel(PLXMLNode newNode, WidgetDropTarget widgetDropTarget, XMLFieldDeclaration field, StudioPCFConfigManager managerOfNewNode, AtomicUndoManager undoManager) {
      PLXMLNode managedNode = getNode();
      PLXMLNode proxyNode = null;
      if(widgetDropTarget!=null){
        proxyNode = widgetDropTarget.getProxyNode();
        // A detached proxy with a null newNode means the slot's content is being deleted, so the
        // real proxy child is looked up under the proxy parent instead.
        if(proxyNode!=null&&proxyNode.getParent()==null&&newNode==null){
          //we're deleting the class of thing in the proxy slot.
          XMLFieldDeclaration proxyField = widgetDropTarget.getProxyField();
          if(proxyField instanceof XMLChildElementDeclaration){
            proxyNode = (PLXMLNode) widgetDropTarget.getProxyNodeParent().getChildElement((XMLChildElementDeclaration)proxyField);
          }
        }
        if(proxyNode!=null){
          managedNode = proxyNode;
          if(newNode!=null){
            insertProxyNode(proxyNode, widgetDropTarget.getProxyNodeParent());
          }
        }
      }
      PLXMLNode oldNode = (PLXMLNode) managedNode.getChildElement((XMLChildElementDeclaration) field);
      XMLNodePanel oldNodePanel = findXMLNodePanel(oldNode);
      StateEdit replaceEdit = null;
      // With a null oldNodePanel, findWidgetDropTargetAfter finds nothing and this is null, which
      // leads to the -1 index below.
      WidgetDropTarget targetBeforeOldNode = findWidgetDropTargetBefore(oldNodePanel);
      if (undoManager != null) {
        assert widgetDropTarget!=null;
        WidgetDropTargetLocator oldLocator;
        WidgetDropTargetLocator newLocator;
        // A proxy slot is the same slot before and after, so both locators come from the same
        // target; otherwise the old and new positions are recorded as separate indexes.
        if(widgetDropTarget.getProxyNode()!=null){
          //we're replacing something in a proxy slot, either empty or not
          oldLocator = new ProxyWidgetDropTargetLocator(widgetDropTarget);
          newLocator = new ProxyWidgetDropTargetLocator(widgetDropTarget);
        }else{
          // A -1 index makes getDropTargetAtIndex return null when the undo item later locates the
          // target.
          oldLocator = new SimpleWidgetDropTargetLocator(targetBeforeOldNode==null?-1:targetBeforeOldNode.getIndex());
          newLocator = new SimpleWidgetDropTargetLocator(widgetDropTarget.getIndex());
        }
        NodeReplaceUndoItem replaceItem = new NodeReplaceUndoItem(oldNode, oldLocator, newNode, newLocator, field, getPCFBuilder());
        replaceEdit = new StateEdit(replaceItem, StudioDisplayKeys.instance().resolve("PCFWidgetContainerPanel.Added_Node"));
      }
      if (oldNode != null) {
        // When the drop target is the one right after the old panel, it is moved back to the
        // target before the old panel. That way the new panel takes the old one's place once the
        // old UI and its target are gone.
        if (targetBeforeOldNode != null && widgetDropTarget == targetBeforeOldNode.getNextWidgetDropTarget()) {
          widgetDropTarget = targetBeforeOldNode;
        }
        removeNodeUI(oldNodePanel);
      }
      // Deleting with no replacement also detaches the proxy node that held the old panel.
      if (newNode == null && oldNodePanel != null && oldNodePanel.getProxyNodeParent() != null) {
        removeProxyNode(proxyNode, oldNodePanel.getProxyNodeParent());
      }
      XMLNodePanel newComponent = null;
      if (newNode != null) {
        // getXMLNodeAfter decides the insert point; null means the field is set without an anchor.
        PLXMLNode nodeToInsertBefore = getXMLNodeAfter(widgetDropTarget);
        if (nodeToInsertBefore == null) {
          managedNode.setChildElement((XMLChildElementDeclaration) field, newNode);
        } else {
          managedNode.setChildElement((XMLChildElementDeclaration) field, newNode, nodeToInsertBefore);
        }
        newComponent = managerOfNewNode.renderConfigForThisManager(newNode, PCFWidgetContainerPanel.this, null, null, getPCFBuilder());
        addNodeUI(getPCFBuilder(), newComponent, widgetDropTarget);
      } else {
        managedNode.setChildElement((XMLChildElementDeclaration) field, null);
      }
      if (replaceEdit != null) {
        replaceEdit.end();
        undoManager.addEdit(replaceEdit);
      }
      // Listeners are told once at the end, after the model, the UI and the undo edit are all in
      // place.
      fireChangedNotification();
      return newComponent;
    }

    protected WidgetDropTarget findWidgetDropTargetBefore(XMLNodePanel nodePanel) {
      // Steps back one target in the chain from the target after the panel, giving the target just
      // before the panel.
      WidgetDropTarget dropTargetAfter = findWidgetDropTargetAfter(nodePanel);
      return dropTargetAfter == null ? null : dropTargetAfter.getPreviousWidgetDropTarget();
    }

    void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget) {
      StudioPCFRenderingKit.getConfigManager(getNode()).addNodeUI(builder, newComponent, widgetDropTarget, PCFWidgetContainerPanel.this);
    }


    /**
     * Compares by getIDString rather than by identity, so a node that was re-found or rebuilt
     * under a new root still matches its panel. StringUtils.equals treats two null IDs as equal.
     */
    public XMLNodePanel findXMLNodePanel(PLXMLNode oldNode) {
      if(oldNode==null){
        return null;
      }
      for (XMLNodePanel xmlNodePanel : getChildren()) {
            if(StringUtils.equals(getIDString(xmlNodePanel.getNode()), getIDString(oldNode))){
                return xmlNodePanel;
            }
        }
        return null;
    }


    /**
     * Tries a direct insert first. If the container cannot hold the node, each possible drop root
     * that the parent is not already an instance of gets a new element created under the parent.
     * The first such wrapper that can be added receives the node in its own first drop target.
     */
    XMLNodePanel addNodePanel(WidgetDropTarget widgetDropTarget, PLXMLNode xmlNode, PLXMLNode parent, StudioPCFConfigManager managerOfDroppedConfig, AtomicUndoManager undoManager, boolean allowReplace) {
      // For a proxy slot, the proxy node is attached to its proxy parent and becomes the real
      // parent of the insert.
      PLXMLNode proxyNode = widgetDropTarget.getProxyNode();
      if(proxyNode!=null){
        insertProxyNode(proxyNode, widgetDropTarget.getProxyNodeParent());
        parent = proxyNode;
      }
      // The direct attempt always passes true for allowReplace, so an occupied single-element slot
      // is replaced here whatever the caller asked.
      XMLNodePanel addedPanel = tryToAddNodePanel(xmlNode, parent,widgetDropTarget,managerOfDroppedConfig, undoManager,true);
      if(addedPanel==null){
        for (Class<? extends PLXMLNode> root : managerOfDroppedConfig.getPossibleDropRoots()) {
          if(!root.isInstance(parent)){
            for (StudioPCFConfigManager mgr : StudioPCFRenderingKit.instance().getConfigManagersForClass(root)) {
              PLXMLNode ancestor;
              try{
                // A manager that cannot create an element under this parent throws
                // UnsupportedOperationException, and the next manager is tried.
                ancestor = mgr.createNewElementWithParent(parent);
              }catch(UnsupportedOperationException e){
                //swallow this, we'll just check again.
                continue;
              }
              XMLNodePanel ancestorPanel = tryToAddNodePanel(ancestor, parent, widgetDropTarget, mgr, undoManager,allowReplace);
              if(ancestorPanel!=null){
                PCFWidgetContainerPanel pcfWidgetContainerPanel = ancestorPanel.getPCFWidgetContainerPanelForChildren();
                if(pcfWidgetContainerPanel!=null){
                  // The wrapper's first drop target is used, and replacement is allowed there,
                  // because the wrapper is brand new.
                  addedPanel = pcfWidgetContainerPanel.addNodePanel(pcfWidgetContainerPanel.getDropTargetAtIndex(0),xmlNode, ancestor, managerOfDroppedConfig,undoManager, true);
                }
                // Returns straight away after the first wrapper that fits, even if it has no
                // container for children, in which case addedPanel is still null; the nested
                // addNodePanel call fires its own notification.
                return addedPanel;
              }
            }
          }
        }
      }
      // Reached after a direct add or when no wrapper fitted; in the latter case null is returned.
      fireChangedNotification();
      return addedPanel;
    }

  /**
   * Does nothing if the proxy is already a child of parent. Otherwise it is added at the end of a
   * list field or set into a single-element field, and it stays detached if the schema has no
   * field for its type.
   */
  static void insertProxyNode(PLXMLNode proxyNode, PLXMLNode parent) {
    if(proxyNode.getParent()!=parent){
      XMLFieldDeclaration field = parent.getTypeInfo().getFieldForNodeType(proxyNode.getXMLType());
      if(field instanceof XMLChildListDeclaration){
        parent.addChildElement((XMLChildListDeclaration)field, proxyNode);
      }else if(field instanceof XMLChildElementDeclaration){
        parent.setChildElement((XMLChildElementDeclaration) field, proxyNode);
      }
    }
  }

  /**
   * Mirror of insertProxyNode: it only acts when parent is the proxy's current parent, removing
   * the proxy from a list field or clearing a single-element field.
   */
  static void removeProxyNode(PLXMLNode proxyNode, PLXMLNode parent) {
    if(proxyNode.getParent()==parent){
      XMLFieldDeclaration field = parent.getTypeInfo().getFieldForNodeType(proxyNode.getXMLType());
      if(field instanceof XMLChildListDeclaration){
        parent.removeChildElement(proxyNode);
      }else if(field instanceof XMLChildElementDeclaration){
        parent.setChildElement((XMLChildElementDeclaration)field, null);
      }
    }
  }

  XMLNodePanel tryToAddNodePanel(PLXMLNode xmlNode, PLXMLNode parent, WidgetDropTarget widgetDropTarget, StudioPCFConfigManager managerOfDroppedConfig,AtomicUndoManager undoManager, boolean allowReplace) {
      // The schema check in acceptsDropOn goes first, so a node that cannot sit between the
      // target's neighbours returns null without touching the tree.
      if(acceptsDropOn(widgetDropTarget,xmlNode.getClass())){
        XMLFieldDeclaration field = parent.getTypeInfo().getFieldForNodeType(xmlNode.getXMLType());
        // A list field takes any number of children, so the node is inserted before the node
        // following the target; a single-element field goes through replaceNodePanel.
        if(field instanceof XMLChildListDeclaration){
          // The panel is rendered before the node is inserted into the parent, and its UI is added
          // only after the insert.
          XMLNodePanel newComponent = managerOfDroppedConfig.renderConfigForThisManager(xmlNode, PCFWidgetContainerPanel.this, null, null, getPCFBuilder());
          StateEdit addEdit = null;
          if(undoManager!=null) {
            WidgetDropTargetLocator locator;
            if(widgetDropTarget.getProxyNode()!=null){
              locator = new ProxyWidgetDropTargetLocator(widgetDropTarget);
            }else{
              locator = new SimpleWidgetDropTargetLocator(widgetDropTarget.getIndex());
            }
            // Built with undoByRemoving true, because undoing an add means removing the node
            // again.
            NodeMutateUndoItem addItem = new NodeMutateUndoItem(xmlNode, parent, getPCFBuilder(), true, locator);
            addEdit = new StateEdit(addItem, StudioDisplayKeys.instance().resolve("PCFWidgetContainerPanel.Added_Node"));
          }
          PLXMLNode nodeToInsertBefore = getXMLNodeAfter(widgetDropTarget);
          parent.addChildElementBefore(xmlNode, nodeToInsertBefore);
          addNodeUI(getPCFBuilder(), newComponent, widgetDropTarget);
          if(addEdit!=null){
            addEdit.end();
            undoManager.addEdit(addEdit);
          }
          return newComponent;
        }else if(field instanceof XMLChildElementDeclaration&&(allowReplace||parent.getChildElement((XMLChildElementDeclaration)field)==null)){
          return replaceNodePanel(xmlNode,widgetDropTarget,field,managerOfDroppedConfig, undoManager);
        }else{
          return null;
        }
      }else{
        return null;
      }
    }

    /**
     * Gives the XML node that a new child must go before: the node of the panel after the target.
     * At the end of the list this is this node's CodeNode child, so new widgets stay ahead of any
     * code element, or null when there is none.
     */
    PLXMLNode getXMLNodeAfter(WidgetDropTarget widgetDropTarget) {
      XMLNodePanel nextNodePanel = widgetDropTarget.getNextXMLNodePanel();
      if (nextNodePanel == null) {
        CodeNode code = (CodeNode) getNode().getChildElement(CodeNode.class);
        if (code != null) {
          return code;
        } else {
          return null;
        }
      } else {
        return nextNodePanel.getNode();
      }
    }

    public boolean acceptsDropOn(WidgetDropTarget widgetDropTarget, Class<? extends PLXMLNode> managedClass) {
      // A proxy slot checks against the proxy node's schema; any other target checks against this
      // node.
      PLXMLNode parent = widgetDropTarget.getProxyNode() != null ? widgetDropTarget.getProxyNode() : getNode();
      XMLNodeInstanceTypeInfo typeInfo = parent.getTypeInfo();
      XMLNodePanel before = widgetDropTarget.getPreviousXMLNodePanel();
        // The schema fields of the neighbouring panels' nodes, or null at either end, let
        // canInsertNode check that the new field's position fits between them.
        XMLFieldDeclaration beforeField = before == null ? null : typeInfo.getFieldForNodeType(before.getNode().getXMLType());
        XMLNodePanel after = widgetDropTarget.getNextXMLNodePanel();
        XMLFieldDeclaration afterField = after == null ? null : typeInfo.getFieldForNodeType(after.getNode().getXMLType());

        return parent.canInsertNode(typeInfo.getFieldForNodeType(XMLNodeIntrinsicTypeFactory.getType(managedClass)), beforeField, afterField);
    }

    public WidgetDropTarget getDropTargetAtIndex(int position) {
        // Out-of-range positions, including the -1 an undo locator may hold, give null rather than
        // an exception.
        if (position < _dropTargets.size() && position >= 0) {
            return _dropTargets.get(position);
        }
        return null;
    }

    public void nodeChanged(XMLNodePanel node) {
        // The view subtree is invalidated so layout picks up the child's change before the
        // notification goes on up.
        if (getView() != null) {
            StudioUtilities.invalidateTree(getView());
        }
        fireChangedNotification();
    }

    public void nodePanelReplaced(XMLNodePanel newPanel) {
        // Registering on the replacement panel keeps that panel's later changes flowing into
        // nodeChanged.
        newPanel.addChangeListener(this);
    }

    public void addSharedSection(String def, String modeExpr, final Class<?> expected) {
        if (def != null) {
            final String defId;
            // Only the part before the first '(' is the definition ID, so "Foo(bar)" looks up
            // "Foo".
            if (def.contains("(")) {
                defId = def.substring(0, def.indexOf('('));
            } else {
                defId = def;
            }
            // With shared sections hidden, a plain label with the definition text is shown and the
            // ID is kept as a navigation target.
            if (ProjectProperties.getInstance().getPCFEditorOptions().isShowShared()) {
                List<PLXMLNode> sharedSectionNodes = PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(defId);
                // Only the first found node's class is checked against the expected type; the list
                // is then sorted by mode.
                if(!sharedSectionNodes.isEmpty()&&expected.isAssignableFrom(sharedSectionNodes.get(0).getClass())){
                  Collections.sort(sharedSectionNodes,new Comparator<PLXMLNode>() {
                      public int compare(PLXMLNode xmlNode1, PLXMLNode xmlNode2) {
                        // A node without a mode attribute is ordered ahead, and the rest are
                        // ordered by mode string: modes "b", none and "a" sort to none, "a", "b",
                        // so index 0 is the mode-less node if there is one.
                        return xmlNode1.getAttributeValue("mode")==null?-1:xmlNode2.getAttributeValue("mode")==null?1:xmlNode1.getAttributeValue("mode").compareTo(xmlNode2.getAttributeValue("mode"));
                      }
                    });
                    String staticModeSection = null;
                    // Only a mode expression written as a quoted literal is fixed: "\"edit\""
                    // gives staticMode edit; any other expression leaves it null and may get a
                    // combo box.
                    if(modeExpr!=null&&modeExpr.startsWith("\"")&&modeExpr.endsWith("\"")){
                      staticModeSection =modeExpr.substring(1,modeExpr.length()-1);
                    }
                    addSharedSection(sharedSectionNodes,defId, staticModeSection);
                }
            } else {
                getView().add(new JLabel(def));
                setNavigationTargetId(defId);
            }
        }
    }


  void addSharedSection(List<PLXMLNode> sharedSectionNodes, final String defId, String staticMode) {
    if(!sharedSectionNodes.isEmpty()){
      NoStretchJComboBox modeBox = null;
      // The mode chooser appears only when there are several modes and none is fixed by a literal.
      if (sharedSectionNodes.size() > 1 && staticMode==null) {
        // A horizontal spaced layout gets a non-stretching box and a different border-side value
        // for PartialLineBorder.
        boolean isHorizontal = getView().getLayout() instanceof BaseSpacedLayout && ((BaseSpacedLayout) getView().getLayout()).getDirection() == Direction.HORIZONTAL;
        Box modeContainer = isHorizontal ? new NoStretchBox(BoxLayout.LINE_AXIS) : new Box(BoxLayout.LINE_AXIS);
        int borderSides = isHorizontal ? 7 : 13;
        modeContainer.setBorder(new CompoundBorder(new PartialLineBorder(borderSides, new Color(200, 200, 235), 1), new EmptyBorder(3, 3, 0, 3)));
        JLabel modeBoxLabel = new JLabel(StudioDisplayKeys.instance().resolve("PCFWidgetContainerPanel.Shared_section_mode__"));
        modeBoxLabel.setFont(modeBoxLabel.getFont().deriveFont(Font.BOLD));
        modeContainer.add(modeBoxLabel);
        modeBox = new NoStretchJComboBox();
        for (PLXMLNode node : sharedSectionNodes) {
          String mode = node.getAttributeValue("mode");
          // Nodes without a mode attribute are left out of the choices.
          if(mode!=null){
            modeBox.addItem(mode);
          }
        }
        // The listener is attached after the items are added, so filling the box fires no renders.
        modeBox.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent actionEvent) {
            String mode = ((JComboBox) actionEvent.getSource()).getSelectedItem().toString();
            PLXMLNode modeNode = PCFNodeMap.getModalNode(defId, mode);
            if (modeNode != null) {
              // The newly rendered panel is given no view parent; it is swapped into the view's
              // last slot, which holds the shared section added below after the mode box.
              _sharedSectionPanel = StudioPCFConfigManager.renderConfig(modeNode, PCFWidgetContainerPanel.this, null, null, getPCFBuilder());
              _sharedSectionPanel.markAsSharedSection();
              _sharedSectionPanel.setMutable(false);
              _sharedSectionPanel.setMode(mode);
              if (getView() != null) {
                getView().replaceLastComponentWith(_sharedSectionPanel.getView());
              }
            }
          }
        });
        modeContainer.add(modeBox);
        if (getView() != null) {
          getView().add(modeContainer);
        }
      }
      // Without a static mode, or if no node's mode matches it, the first sorted node is shown.
      int modeToShow = 0;
      if(staticMode!=null){
        for (int i = 0; i < sharedSectionNodes.size(); i++) {
          PLXMLNode sharedSectionNode = sharedSectionNodes.get(i);
          if(ObjectUtils.equals(staticMode,sharedSectionNode.getAttributeValue("mode"))){
            modeToShow = i;
            break;
          }
        }
      }
      // Unlike the combo listener, this first render passes this view as the view parent.
      _sharedSectionPanel = StudioPCFConfigManager.renderConfig(sharedSectionNodes.get(modeToShow), this, getView(), null, getPCFBuilder());
      _sharedSectionPanel.markAsSharedSection();
      _sharedSectionPanel.setMutable(false);
      // store mode of shared section in a hashtable for later serialization / deserialization purposes
      _sharedSectionPanel.setMode(staticMode!=null?staticMode:sharedSectionNodes.get(modeToShow).getAttributeValue("mode"));

      // if there was a previously selected section (determined by the entry in getSharedSectionModes() on the panel builder)
      // set the combo box to that selection.  This is used when refreshing the view
      if (modeBox != null && getPCFBuilder() != null) {
        // JComboBox.setSelectedItem fires an action event, so restoring a stored mode runs the
        // listener and renders that mode in place of the default.
        String storedMode = getPCFBuilder().getSharedSectionMode(getIDString(getNode()));
        if (storedMode != null) {
          modeBox.setSelectedItem(storedMode);
        }
      }
    }
  }

    public void addSharedSectionModes(HashMap<String,String> sharedSectionModes) {
        if (_sharedSectionPanel != null) {
            // The shared section's mode is stored under this node's ID before the superclass
            // collects the rest, so the builder can restore it on refresh.
            sharedSectionModes.put(getIDString(getNode()),_sharedSectionPanel.getMode());
        }
        super.addSharedSectionModes(sharedSectionModes);
    }

    public XMLNodePanel getSharedSectionPanel() {
        return _sharedSectionPanel;
    }

    public List<XMLNodePanel> getChildrenForSharedSectionRefresh() {
        List<XMLNodePanel> children = super.getChildrenForSharedSectionRefresh();
        // The shared-section panel is not reached through drop targets, so it is appended here to
        // be included in a shared-section refresh.
        if (_sharedSectionPanel != null) {
            children.add(_sharedSectionPanel);
        }
        return children;
    }

    public WidgetDropTarget getLastDropTarget() {
        // Needs at least one drop target; an empty list throws IndexOutOfBoundsException.
        return _dropTargets.get(_dropTargets.size() - 1);
    }

    /**
     * Adds a drop target at the end of the list of drop targets.  This will
     * typically correspond to the view ordering, unless WidgetDropTargets are
     * being added out of order.
     *
     * @param widgetDropTarget The drop target to add.
     * @param addView          Whether or not the view needs to be added, or has already been added by the layout manager.
     */
    public void addDropTarget(WidgetDropTarget widgetDropTarget, boolean addView) {
      if(addView&&getView() != null) {
          getView().addDropTarget(widgetDropTarget.getView());
      }
      _dropTargets.add(widgetDropTarget);
    }

  /**
   * Adds a drop target after its previous panel.
   */
  public void addDropTargetInPlace(WidgetDropTarget widgetDropTarget) {
    XMLNodePanel previousNodePanel = widgetDropTarget.getPreviousXMLNodePanel();
    if (getView() != null) {
      // In the view, the target goes right after its previous panel, or in the first position when
      // there is none.
      getView().addDropTargetAfter(widgetDropTarget.getView(), previousNodePanel == null ? null : previousNodePanel.getView());
    }
    // The list insert uses the target's next target in the chain, so list order keeps matching the
    // chain.
    WidgetDropTarget next = widgetDropTarget.getNextWidgetDropTarget();
    if (next == null) {
      _dropTargets.add(widgetDropTarget);
    } else {
      _dropTargets.add(_dropTargets.indexOf(next), widgetDropTarget);
    }
  }

  /**
     * Removes a drop target from both this panel and the view.
     */
    public void removeDropTarget(WidgetDropTarget widgetDropTarget) {
      if (getView() != null) {
        getView().removeDropTarget(widgetDropTarget.getView());
      }
      _dropTargets.remove(widgetDropTarget);
      // The target's own remove runs after it is gone from both the view and the list.
      widgetDropTarget.remove();
    }

    public void addDropTarget(WidgetDropTarget widgetDropTarget, Object constraints) {
        if (getView() != null) {
            // Variant that passes layout constraints to the view instead of appending it in order.
            getView().addDropTarget(widgetDropTarget.getView(), constraints);
        }
        _dropTargets.add(widgetDropTarget);
    }

    /**
     * Restores state to the PCFWidgetContainerPanel.
     * It cares about where it was in the list of WidgetDropTargets,
     * and what node it contained
     */
    private class NodeMutateUndoItem implements StateEditable {
        /**
         * Locates the drop target again on restore, since the panel is found afresh through
         * findMatchingPanel each time.
         */
        private WidgetDropTargetLocator _position;
        private PLXMLNode _nodeToRestore;
        private PLXMLNode _parent;
        private PCFBuilder _root;
        /**
         * true means the next restore removes the node and false means it re-adds it; the value
         * flips after each restore, so undo and redo alternate.
         */
        private boolean _undoByRemoving;

        public NodeMutateUndoItem(PLXMLNode node, PLXMLNode parent, PCFBuilder root, boolean undoByRemoving, WidgetDropTargetLocator position) {
            _nodeToRestore = node;
            _root = root;
            _undoByRemoving = undoByRemoving;
            _position = position;
            _parent = parent;
        }

        /**
         * No state is kept in the table; restoreState relies only on the fields and the toggle.
         */
        public void storeState(Hashtable<Object, Object> state) {
        }

        public void restoreState(Hashtable<?, ?> state) {
            if (_undoByRemoving) {
                // The panel is resolved through the builder each time instead of holding this
                // instance, and the null undo manager keeps the restore from recording new edits.
                PCFWidgetContainerPanel thisPanel = (PCFWidgetContainerPanel) findMatchingPanel(_root);
                XMLNodePanel toRemove = thisPanel.findXMLNodePanel(_nodeToRestore);
                thisPanel.removeNodePanel(toRemove, null);
            } else {
                PCFWidgetContainerPanel thisPanel = (PCFWidgetContainerPanel) findMatchingPanel(_root);
                // The saved parent is re-bound to the matching node under the controller's current
                // root before the node is added back.
                _parent= _parent.findUnderNewRoot(_root.getRootController().getNode());
                thisPanel.addNodePanel(_position.findTarget(thisPanel), _nodeToRestore, _parent, StudioPCFRenderingKit.getConfigManager(_nodeToRestore), null, false);
            }
            _undoByRemoving = !_undoByRemoving;
            // Every restore ends with a view refresh on the builder.
            _root.refreshView();
        }
    }

    /**
     * Finds the drop target to restore into, given the panel as it is at restore time.
     */
    private interface WidgetDropTargetLocator{
      WidgetDropTarget findTarget(PCFWidgetContainerPanel thisPanel);
    }

    private class ProxyWidgetDropTargetLocator implements WidgetDropTargetLocator{
      private PLXMLNode _proxyNode;
      private PLXMLNode _proxyNodeParent;
      private XMLFieldDeclaration _proxyField;

      public ProxyWidgetDropTargetLocator(PLXMLNode proxyNode, PLXMLNode proxyNodeParent, XMLFieldDeclaration proxyField) {
        _proxyField = proxyField;
        _proxyNode = proxyNode;
        _proxyNodeParent = proxyNodeParent;
      }

      public ProxyWidgetDropTargetLocator(WidgetDropTarget dropTarget){
        _proxyNode = dropTarget.getProxyNode();
        _proxyNodeParent = dropTarget.getProxyNodeParent();
        _proxyField = dropTarget.getProxyField();
      }

      public WidgetDropTarget findTarget(PCFWidgetContainerPanel thisPanel){
        List<WidgetDropTarget> targets = thisPanel.getDropTargets();
        for (WidgetDropTarget target : targets) {
          // Targets are matched by identity of proxy parent and proxy field, not by index.
          if(_proxyNodeParent==target.getProxyNodeParent()&&_proxyField==target.getProxyField()){
            return target;
          }
        }
        // If no live target serves that proxy slot, a target with no managers and no neighbour
        // panels is built that carries just the proxy information addNodePanel and
        // replaceNodePanel read.
        WidgetDropTarget fakeTarget = new WidgetDropTarget(PCFWidgetContainerPanel.this,Collections.<StudioPCFConfigManager>emptySet(), null, null);
        fakeTarget.setProxyNodeParent(_proxyNodeParent);
        fakeTarget.setProxyNode(_proxyNode);
        fakeTarget.setProxyField(_proxyField);
        return fakeTarget;
      }
    }

    private class SimpleWidgetDropTargetLocator implements WidgetDropTargetLocator{
      private int _position;

      public SimpleWidgetDropTargetLocator(int position) {
        _position = position;
      }

      public WidgetDropTarget findTarget(PCFWidgetContainerPanel thisPanel){
        // Stores a plain list index; it gives null when the index is out of range for the panel.
        return thisPanel.getDropTargetAtIndex(_position);
      }
    }

  private class NodeReplaceUndoItem implements StateEditable {
    private WidgetDropTargetLocator _oldPosition;
    private WidgetDropTargetLocator _newPosition;
    private PLXMLNode _oldNode;
    private PLXMLNode _newNode;
    private XMLFieldDeclaration _field;
    private PCFBuilder _root;
    /**
     * Starts false, so the first restore (undo) puts back the old node at its old position; each
     * restore flips it, so the next one re-applies the new node.
     */
    private boolean _isRedo = false;



    public NodeReplaceUndoItem(PLXMLNode oldNode, WidgetDropTargetLocator oldPosition, PLXMLNode newNode, WidgetDropTargetLocator newPosition, XMLFieldDeclaration field, PCFBuilder root) {
      _newNode = newNode;
      _newPosition = newPosition;
      _oldNode = oldNode;
      _oldPosition = oldPosition;
      _field = field;
      _root = root;
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      PLXMLNode toAdd;
      WidgetDropTargetLocator addPosition;
      if (_isRedo) {
        toAdd = _newNode;
        addPosition = _newPosition;
      } else {
        toAdd = _oldNode;
        addPosition = _oldPosition;
      }
      // When the node to restore is null, no manager is needed, and replaceNodePanel clears the
      // field instead.
      StudioPCFConfigManager mgr = toAdd == null ? null : StudioPCFRenderingKit.getConfigManager(toAdd);
      PCFWidgetContainerPanel thisPanel = (PCFWidgetContainerPanel) findMatchingPanel(_root);

      thisPanel.replaceNodePanel(toAdd, addPosition.findTarget(thisPanel), _field, mgr,null);
      _isRedo = !_isRedo;
      _root.refreshView();
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

  }
}
