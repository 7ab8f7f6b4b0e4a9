/*
 * Edits one container element of a PCF XML tree in a visual editor. It keeps an ordered list of
 * drop targets that sit between the child panels, and builds its child list from the panel that
 * follows each target. Move, new, copy and paste drops all go through addNodePanel, and duplicate
 * goes through a copy drop. addNodePanel writes the XML through PCFPsiUtil and asks the matching
 * config manager to render the new child and place its UI at the drop target; single-child fields
 * go through replaceNodePanel instead. A drop target may carry a proxy node, which is inserted
 * into or removed from the tree around these edits. The panel can also render a read-only shared
 * section looked up in the PCF file index, with a mode combo box when several modes exist.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.pcf.schema.pl.elements.CodeNode;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFFileIndex;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.PartialLineBorder;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.ObjectUtils;

/**
 * Implements the change listener so child panels can report edits through nodeChanged, which
 * relays them upward with fireChangedNotification.
 */
public class PCFWidgetContainerPanel extends XMLNodePanel implements XMLNodePanelChangeListener {

  /**
   * Ordered like the views: addDropTargetInPlace inserts each target before its next target, so
   * list order matches on-screen order, and getChildren relies on that.
   */
  private List<WidgetDropTarget> _dropTargets = new ArrayList<WidgetDropTarget>();
  /**
   * Read-only panel for the rendered shared section; the mode combo box replaces it whenever a
   * different mode is chosen.
   */
  private XMLNodePanel _sharedSectionPanel;
  /**
   * Set to true as soon as a non-recursive definition id is seen, even if nothing is rendered
   * because the setting is off or no matching file is found.
   */
  private boolean _hasSharedSection;

  public PCFWidgetContainerPanel(PCFBuilder builder, StudioPCFConfigManager mgr,
                                 XmlTag config,
                                 PCFWidgetContainerPanel parentPanel,
                                 Container viewParent, Object viewConstraints) {
    super(builder, mgr, config, parentPanel, viewParent, viewConstraints);
    // The view can be null, so the titled border is built only when a view exists, and it is
    // registered as refreshable on that view.
    if (getView() != null) {
      final TitledBorderWithVariables innerBorder = getView().makeBorder(this);
      getView().setInnerBorder(innerBorder);
      getView().addRefreshable(innerBorder);
    }
  }

  @Override
  protected XMLNodePanelView createView() {
    return new PCFWidgetContainerPanelView(this);
  }

  @Override
  public PCFWidgetContainerPanelView getView() {
    return (PCFWidgetContainerPanelView) super.getView();
  }

  @Override
  public PCFWidgetContainerPanel getPCFWidgetContainerPanelForChildren() {
    return this;
  }

  @Override
  public List<XMLNodePanel> getChildren() {
    // Each drop target contributes the panel that follows it; targets with no next panel, such as
    // a trailing one, add nothing, so children come out in drop-target order.
    final ArrayList<XMLNodePanel> children = new ArrayList<XMLNodePanel>();
    for (WidgetDropTarget dropTarget : _dropTargets) {
      final XMLNodePanel xmlNodePanel = dropTarget.getNextXMLNodePanel();
      if (xmlNodePanel != null) {
        children.add(xmlNodePanel);
      }
    }
    return children;
  }

  public XMLNodePanel acceptMoveDrop(StudioPCFConfigManager managerOfDroppedConfig,
                                     WidgetDropTarget widgetDropTarget, XMLNodePanel movedPanel) {
    final PCFWidgetContainerPanel otherPanel = movedPanel.getParentPCFWidgetContainerPanel();
    // A target whose previous panel is the moved panel lies directly after it, so dropping there
    // leaves the position unchanged and the XML is not touched.
    if (widgetDropTarget.getPreviousXMLNodePanel() == movedPanel) {
      return movedPanel;  // move position is the same.
    } else {
      // The copy is taken before removal, because removeNodePanel detaches the original tag from
      // its parent. The false flag only affects the fallback that wraps the node in an ancestor.
      final XmlTag node = (XmlTag) movedPanel.resolveXmlNode().copy();
      otherPanel.removeNodePanel(movedPanel);
      return addNodePanel(widgetDropTarget, node, resolveXmlNode(), managerOfDroppedConfig, false);
    }
  }

  public XMLNodePanel acceptNewDrop(StudioPCFConfigManager managerOfDroppedConfig, WidgetDropTarget widgetDropTarget) {
    final XmlTag parent = resolveXmlNode();
    // The manager of the dropped widget type creates a fresh element for this panel's node, which
    // is then placed at the drop target.
    final XmlTag newChild = managerOfDroppedConfig.createNewElementWithParent(parent);
    return addNodePanel(widgetDropTarget, newChild, parent, managerOfDroppedConfig, false);
  }

  public XMLNodePanel acceptCopyDrop(StudioPCFConfigManager managerOfDroppedConfig,
                                     WidgetDropTarget widgetDropTarget, XmlTag copiedNode) {
    // The node is copied so that the source tag stays where it is.
    return addNodePanel(widgetDropTarget, (XmlTag) copiedNode.copy(), resolveXmlNode(), managerOfDroppedConfig, false);
  }

  public XMLNodePanel acceptPasteDrop(StudioPCFConfigManager managerOfPastedConfig,
                                      WidgetDropTarget widgetDropTarget, XmlTag pastedNode) {
    // Unlike a copy drop, the pasted tag is inserted as given, without a copy.
    return addNodePanel(widgetDropTarget, pastedNode, resolveXmlNode(), managerOfPastedConfig, false);
  }

  public XMLNodePanel duplicate(XMLNodePanel selectedNodePanel) {
    // The target right after the selected panel, so the duplicate lands immediately after the
    // original.
    WidgetDropTarget widgetDropTarget = findWidgetDropTargetAfter(selectedNodePanel);
    return acceptCopyDrop(selectedNodePanel.getMgr(), widgetDropTarget, selectedNodePanel.resolveXmlNode());
  }

  @Override
  public List<WidgetDropTarget> getDropTargets() {
    return _dropTargets;
  }

  /**
   * Matches by identity on the previous panel, which gives the target that directly follows the
   * panel; returns null when the panel has no such target.
   */
  protected WidgetDropTarget findWidgetDropTargetAfter(XMLNodePanel selectedNodePanel) {
    for (WidgetDropTarget dropTarget : _dropTargets) {
      if (dropTarget.getPreviousXMLNodePanel() == selectedNodePanel) {
        return dropTarget;
      }
    }
    return null;
  }

  public void removeNodePanel(XMLNodePanel panelToRemove) {
    final XmlTag removedNode = panelToRemove.resolveXmlNode();
    XmlTag parent = removedNode.getParentTag();
    // A tag without a parent is not attached to the tree, so nothing is removed and no change is
    // fired.
    if (parent == null) {
      return;
    }
    removeNodeUI(panelToRemove);
    PCFPsiUtil.removeChildElement(parent, removedNode);
    // When the panel sat inside a proxy node, the removed tag's parent is that proxy, and it is
    // detached from the proxy's own parent as well.
    if (panelToRemove.getProxyNodeParent() != null) {
      removeProxyNode(parent, panelToRemove.getProxyNodeParent());
    }
    fireChangedNotification();
  }

  public void replaceNodePanelInDropTargetList(XMLNodePanel panelToReplace, XMLNodePanel newPanel) {
    // The target that followed the old panel now points back at the new panel, so getChildren and
    // later drops see the replacement.
    final WidgetDropTarget targetBefore = findWidgetDropTargetAfter(panelToReplace);
    if (targetBefore != null) {
      targetBefore.setPreviousXMLNodePanel(newPanel);
    }
  }


  private void removeNodeUI(XMLNodePanel panelToRemove) {
    if (panelToRemove != null) {
      // Delegates to the config manager of this panel's own node, passing the panel, the drop
      // target that follows it, and this container.
      StudioPCFRenderingKit.getConfigManager(resolveXmlNode()).removeNodeUI(panelToRemove,
          findWidgetDropTargetAfter(panelToRemove), this);
    }
  }

  XMLNodePanel replaceNodePanel(XmlTag newNode, WidgetDropTarget widgetDropTarget, XmlFieldDeclaration field,
                                StudioPCFConfigManager managerOfNewNode) {
    // Same as the full overload, without asking the user before replacing.
    return replaceNodePanel(newNode, widgetDropTarget, field, managerOfNewNode, false);
  }

  XMLNodePanel replaceNodePanel(XmlTag newNode, WidgetDropTarget widgetDropTarget, XmlFieldDeclaration field,
                                StudioPCFConfigManager managerOfNewNode, boolean promptUser) {
    // The managed node defaults to this panel's tag. A proxy node from the drop target takes its
    // place, and on insertion the proxy is first put into its proxy parent.
    XmlTag managedNode = resolveXmlNode();
    XmlTag proxyNode = null;
    if (widgetDropTarget != null) {
      proxyNode = widgetDropTarget.getProxyNode();
      // When clearing (newNode null) through a detached proxy, the proxy that is actually in the
      // tree is looked up under the proxy parent by its single-child field.
      if (proxyNode != null && proxyNode.getParentTag() == null && newNode == null) {
        XmlFieldDeclaration proxyField = widgetDropTarget.getProxyField();
        if (proxyField instanceof XmlChildElementDeclaration) {
          proxyNode = PCFPsiUtil.getChildElement(widgetDropTarget.getProxyNodeParent(),
              (XmlChildElementDeclaration) proxyField);
        }
      }
      if (proxyNode != null) {   // Have a proxy node?
        managedNode = proxyNode;
        if (newNode != null) {
          managedNode = insertProxyNode(proxyNode, widgetDropTarget.getProxyNodeParent());
        }
      }
    }
    final XmlTag oldNode = PCFPsiUtil.getChildElement(managedNode, (XmlChildElementDeclaration) field);
    final XMLNodePanel oldNodePanel = findXMLNodePanel(oldNode);
    // The confirmation is shown only when a view exists and the slot is already filled; any answer
    // but Yes returns null before the old child is removed.
    if (promptUser && oldNode != null && getPCFView() != null) { // is there something there?
      final String msg = PCFBundle.message("PCFEditorProperties.Replace.Warning", resolveXmlNode().getName());
      final int response = Messages.showYesNoDialog(msg, "Replace Node", null);
      if (response != Messages.YES) {
        return null;
      }
    }
    final WidgetDropTarget targetBeforeOldNode = findWidgetDropTargetBefore(oldNodePanel);
    if (oldNode != null) {
      // The target before the old panel has the target after it as its next target. A drop on that
      // following target is moved to the one before, so the new panel takes the old panel's place
      // once the old UI is removed.
      if (targetBeforeOldNode != null && widgetDropTarget == targetBeforeOldNode.getNextWidgetDropTarget()) {
        widgetDropTarget = targetBeforeOldNode; // replacing an existing expression
      }                                       
      removeNodeUI(oldNodePanel);
    }
    if (oldNodePanel != null && oldNodePanel.getProxyNodeParent() != null) {
      removeProxyNode(proxyNode, oldNodePanel.getProxyNodeParent());
    }
    XMLNodePanel newComponent = null;
    if (newNode != null) {
      // Insert point: the node of the panel after the target, or the code child at the end; null
      // means no anchor is given.
      final XmlTag nodeToInsertBefore = getXMLNodeAfter(widgetDropTarget);
      if (nodeToInsertBefore == null) {
        // setChildElement returns the tag actually placed in the tree, and that tag is what gets
        // rendered.
        newNode = PCFPsiUtil.setChildElement(managedNode, (XmlChildElementDeclaration) field, newNode);
      } else {
        newNode = PCFPsiUtil.setChildElement(managedNode, (XmlChildElementDeclaration) field, newNode,
            nodeToInsertBefore);
      }
      newComponent = managerOfNewNode.renderConfigForThisManager(newNode, this, null, null, getPCFBuilder());
      addNodeUI(getPCFBuilder(), newComponent, widgetDropTarget);
    } else {
      // Passing null clears the single-child field, which is how a replace with no new node
      // removes the child.
      PCFPsiUtil.setChildElement(managedNode, (XmlChildElementDeclaration) field, null);
    }
    fireChangedNotification();
    return newComponent;
  }

  protected WidgetDropTarget findWidgetDropTargetBefore(XMLNodePanel nodePanel) {
    // The target before a panel is the predecessor of the target after it; null when the panel has
    // no following target.
    final WidgetDropTarget dropTargetAfter = findWidgetDropTargetAfter(nodePanel);
    return dropTargetAfter == null ? null : dropTargetAfter.getPreviousWidgetDropTarget();
  }

  void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, final WidgetDropTarget widgetDropTarget) {
    StudioPCFRenderingKit.getConfigManager(resolveXmlNode()).addNodeUI(builder, newComponent, widgetDropTarget, this);
  }

  public XMLNodePanel findXMLNodePanel(XmlTag oldNode) {
    if (oldNode == null) {
      return null;
    }
    // Searches only this container's direct children using equals on the resolved tags, so tags
    // nested deeper are not found.
    for (XMLNodePanel xmlNodePanel : getChildren()) { // make sure we have this node
      final XmlTag xmlTag = xmlNodePanel.resolveXmlNode();
      if (xmlTag != null && xmlTag.equals(oldNode)) {
        return xmlNodePanel;
      }
    }
    return null;
  }

  XMLNodePanel addNodePanel(WidgetDropTarget widgetDropTarget,
                            XmlTag xmlNode, XmlTag parent, StudioPCFConfigManager managerOfDroppedConfig, boolean allowReplace){
    // The proxy is inserted first and the tag placed in the tree becomes the parent for the add,
    // so a wrapped node lands inside the proxy.
    XmlTag proxyNode = widgetDropTarget.getProxyNode();
    if (proxyNode != null) {   // insert proxy node first, maybe there's a replace node after!.
      parent = insertProxyNode(proxyNode, widgetDropTarget.getProxyNodeParent());
    }

    // The first try always allows replacing a filled single-child slot, though replaceNodePanel
    // still asks the user first; the caller's allowReplace only governs the wrapping attempts
    // below.
    XMLNodePanel addedPanel = tryToAddNodePanel(xmlNode, parent, widgetDropTarget, managerOfDroppedConfig, true);
    if (addedPanel == null) {
      // When the direct add fails, each possible drop root is tried as a wrapper. Example: if
      // parent P rejects X but accepts W, and W accepts X, then a W element is created and added
      // under P, and X is added inside W at W's first drop target.
      for (String root : managerOfDroppedConfig.getPossibleDropRoots()) { // try wrapping the node in an intermediate ancestor element
        // Roots with the same tag name as the current parent are skipped.
        if(!root.equals(parent.getName())){
          for (StudioPCFConfigManager mgr:StudioPCFRenderingKit.getInstance(getProject()).getConfigManagersForNode(root)) {
            XmlTag ancestor;
            try{
              // Managers that cannot create an element under this parent throw
              // UnsupportedOperationException and are skipped.
              ancestor = mgr.createNewElementWithParent(parent);
            }catch (UnsupportedOperationException e){
              continue;
            }
            final XMLNodePanel ancestorPanel = tryToAddNodePanel(ancestor, parent,
                widgetDropTarget, mgr, allowReplace);
            if (ancestorPanel != null) {
              final PCFWidgetContainerPanel pcfWidgetContainerPanel = ancestorPanel.getPCFWidgetContainerPanelForChildren();
              if (pcfWidgetContainerPanel != null) {
                addedPanel = pcfWidgetContainerPanel.addNodePanel(pcfWidgetContainerPanel.getDropTargetAtIndex(0), xmlNode,
                    ancestorPanel.resolveXmlNode(), managerOfDroppedConfig, true);
              }
              // Returns on the first wrapper that was accepted; the result stays null if the
              // wrapper panel has no child container, and the nested addNodePanel fires its own
              // change notification.
              return addedPanel;
            }
          }
        }
      }
    }
    fireChangedNotification();
    return addedPanel;
  }

  static XmlTag insertProxyNode(XmlTag proxyNode, XmlTag parent) {
    // Acts only when the proxy is not already a direct child: list fields append it and single
    // fields set it. The returned tag is the one in the tree, or the proxy itself when it was
    // already attached or the field is of neither kind.
    if (proxyNode.getParentTag() != parent) {
      XmlFieldDeclaration field = PCFPsiUtil.getFieldDeclaration(parent, proxyNode);
      if (field instanceof XmlChildListDeclaration) {
        return PCFPsiUtil.addChildElement(parent, (XmlChildListDeclaration) field, proxyNode);
      } else if (field instanceof XmlChildElementDeclaration) {
        return PCFPsiUtil.setChildElement(parent, (XmlChildElementDeclaration) field, proxyNode);
      }
    }
    return proxyNode;
  }

  static void removeProxyNode(XmlTag proxyNode, XmlTag parent) {
    // Mirrors insertProxyNode: it acts only when the proxy is a direct child of the parent,
    // removing it from a list field or clearing a single-child field.
    if (proxyNode.getParentTag() == parent) {
      XmlFieldDeclaration field = PCFPsiUtil.getFieldDeclaration(parent, proxyNode);
      if (field instanceof XmlChildListDeclaration) {
        PCFPsiUtil.removeChildElement(parent, proxyNode);
      } else if (field instanceof XmlChildElementDeclaration) {
        PCFPsiUtil.setChildElement(parent, (XmlChildElementDeclaration) field, null);
      }
    }
  }

  XMLNodePanel tryToAddNodePanel(XmlTag xmlNode, XmlTag parent, WidgetDropTarget widgetDropTarget, StudioPCFConfigManager managerOfDroppedConfig, boolean allowReplace) {
    // The schema check comes first. A list field inserts before the next node and renders the
    // result directly, while a single-child field is used only if replacing is allowed or the slot
    // is empty.
    if (acceptsDropOn(widgetDropTarget, xmlNode.getName())) {
      final XmlFieldDeclaration field = PCFPsiUtil.getFieldDeclaration(parent, xmlNode);
      if (field instanceof XmlChildListDeclaration) {
        final XmlTag nodeToInsertBefore = getXMLNodeAfter(widgetDropTarget);
        final XmlTag addedXmlTag = PCFPsiUtil.addChildElementBefore(parent, xmlNode, nodeToInsertBefore);
        final XMLNodePanel newComponent = managerOfDroppedConfig.renderConfigForThisManager(addedXmlTag, this, null, null, getPCFBuilder());
        addNodeUI(getPCFBuilder(), newComponent, widgetDropTarget);
        return newComponent;
      } else if(field instanceof XmlChildElementDeclaration &&
          (allowReplace || PCFPsiUtil.getChildElement(parent, (XmlChildElementDeclaration) field) == null)) {
        // Prompts the user; a declined prompt returns null just as a rejected drop does, so
        // addNodePanel then tries wrapping.
        return replaceNodePanel(xmlNode, widgetDropTarget, field, managerOfDroppedConfig, true);
      }
    }
    return null;
  }

  XmlTag getXMLNodeAfter(WidgetDropTarget widgetDropTarget) {
    final XMLNodePanel nextNodePanel = widgetDropTarget.getNextXMLNodePanel();
    // A target with no following panel sits at the end, so new content goes before this node's
    // code child when one exists, keeping the code element last.
    if (nextNodePanel == null) {
      final XmlTag code = PCFPsiUtil.getChildElement(resolveXmlNode(), CodeNode.class);
      if (code != null) return code;
      return null;
    }
    return nextNodePanel.resolveXmlNode();
  }

  public boolean acceptsDropOn(WidgetDropTarget widgetDropTarget, String managedNode) {
    // The check runs against the drop target's proxy node when there is one, otherwise against
    // this panel's tag, using the field declarations of the neighbouring panels on both sides.
    final XmlTag parent = widgetDropTarget.getProxyNode() != null ? widgetDropTarget.getProxyNode() : resolveXmlNode();

    final XMLNodePanel before = widgetDropTarget.getPreviousXMLNodePanel();
    final XmlFieldDeclaration beforeField = before == null ? null : PCFPsiUtil.getFieldDeclaration(parent, before.resolveXmlNode());

    final XMLNodePanel after = widgetDropTarget.getNextXMLNodePanel();
    final XmlFieldDeclaration afterField = after == null ? null : PCFPsiUtil.getFieldDeclaration(parent, after.resolveXmlNode());

    return PCFPsiUtil.canInsertNode(parent,
        PCFPsiUtil.getFieldDeclaration(parent.getName(), managedNode, parent.getProject()),
        beforeField, afterField);
  }

  public WidgetDropTarget getDropTargetAtIndex(int position) {
    // Out-of-range positions, including any index into an empty list, return null instead of
    // throwing.
    if (position >= _dropTargets.size() || position < 0) {
      return null;
    }
    return _dropTargets.get(position);
  }

  public void nodeChanged(XMLNodePanel node) {
    // Invalidates the view tree so the layout is redone, then passes the change on to this panel's
    // listeners.
    if (getView() != null) {
      StudioUtilities.invalidateTree(getView());
    }
    fireChangedNotification();
  }

  /**
   * Walks up the parent chain and fails if any ancestor's id attribute equals the shared section
   * id, which would render the section inside itself; reaching a null parent ends the walk with
   * true.
   */
  private boolean isValidRecursiveParent(XMLNodePanel parent, String sharedSectionId) {
    if (parent == null) {
      return true;
    }
    if (sharedSectionId.equals(PCFPsiUtil.getAttributeValue(parent.getXmlTag(), "id"))) {
      return false; // Recursive PCF
    }
    return isValidRecursiveParent(parent.getParent(), sharedSectionId);
  }

  @SuppressWarnings({"unchecked"})
  public void addSharedSection(String def, final String modeExpr, final Class<?> expected) {
    if (def != null) {
      String defId;
      // Strips an argument list from the definition, for example "Foo(a, b)" gives "Foo".
      if (def.contains("(")) {
        defId = def.substring(0, def.indexOf('('));
      } else {
        defId = def;
      }
      if (!isValidRecursiveParent(getParent(), defId)) {
        return;
      }

      _hasSharedSection = true; // There is a shared section
      if (StudioSettings.getInstance().isShowSharedPCFSections()) {
        final GlobalSearchScope moduleWithDependenciesScope = getModule().getModuleWithDependenciesScope();
        List<VirtualFile> virtualFiles = PCFFileIndex.getInstance().getVirtualFiles(defId, moduleWithDependenciesScope);
        virtualFiles = PCFFileIndex.removeShadowedFiles(virtualFiles, moduleWithDependenciesScope);
        final List<XmlTag> roots = PCFFileIndex.getRootTags(virtualFiles, getProject());
        final List<XmlTag> sharedSectionNodes = PCFFileIndex.getTopLevelTags(roots);
        // With no top-level tag, or a first tag of the wrong type, this resolves to the list
        // overload with no nodes, which only registers a dependency listener for the id.
        if (sharedSectionNodes.isEmpty() || !PCFPsiUtil.instanceOf(sharedSectionNodes.get(0), expected)) {
          addSharedSection(null, defId, "");
        } else {
          // Orders by mode attribute, with null modes first and then lexical order; the stable
          // second sort below keeps this order among tags from equally ranked files.
          Collections.sort(sharedSectionNodes, new Comparator<XmlTag>() {
            public int compare(XmlTag o1, XmlTag o2) {
              final String mode1 = PCFPsiUtil.getAttributeValue(o1, "mode");
              final String mode2 = PCFPsiUtil.getAttributeValue(o2, "mode");
              return mode1 == null && mode2 == null  ? 0 : mode1 == null ? -1 : mode2 == null ? 1 : mode1.compareTo(mode2);
            }
          });
          // Orders tags by their files' rank in the module scope, with the comparison arguments
          // swapped.
          Collections.sort(sharedSectionNodes, new Comparator<XmlTag>() {
            public int compare(XmlTag o1, XmlTag o2) {
              return moduleWithDependenciesScope.compare(o2.getContainingFile().getVirtualFile(), o1.getContainingFile().getVirtualFile());
            }
          });

            // SharedPCF valued mode attribute? Render the one that matches
            String staticModeSection = null;
            // Only a quoted literal fixes the mode, for example the expression "\"edit\"" gives
            // edit; any other expression leaves it null, so the mode box may be offered.
            if (modeExpr != null && modeExpr.startsWith("\"") && modeExpr.endsWith("\"")) {
              staticModeSection = modeExpr.substring(1, modeExpr.length() - 1);
            }
            addSharedSection(sharedSectionNodes, defId, staticModeSection);
        }
      } else {
        // With shared sections hidden, only the definition text is shown, and the id is kept as a
        // navigation target.
        getView().add(new JLabel(def));
        setNavigationTargetId(defId);
      }
    }
  }

  @SuppressWarnings({"unchecked"})
  void addSharedSection(List<XmlTag> sharedSectionNodes, final String defId, String staticMode) {
    VirtualFileManager vfileManagerInstance = VirtualFileManager.getInstance();
    // No nodes means nothing to render; a listener is still registered for the id alone.
    if (sharedSectionNodes == null || sharedSectionNodes.isEmpty()) {
      listenDependentSharedSection(defId, vfileManagerInstance, null);
    } else {
      List<String> existingModes = new ArrayList<String>();
      for (XmlTag sharedSectionNode : sharedSectionNodes) {
        final String mode = PCFPsiUtil.getAttributeValue(sharedSectionNode, "mode");
        if (mode != null) {
          existingModes.add(mode);
        }
        // Each node gets its own dependency listener, whether or not it has a mode.
        listenDependentSharedSection(defId, vfileManagerInstance, sharedSectionNode);
      }
      NoStretchJComboBox modeBox = null;
      // The mode box appears only when some node has a mode, more than one node exists, and no
      // literal mode was given.
      if (existingModes.size() != 0 && sharedSectionNodes.size() > 1 && staticMode == null) {
        // the number below sets the border sides of the compound border
        boolean isHorizontal = getView().getLayout() instanceof BaseSpacedLayout &&
            ((BaseSpacedLayout) getView().getLayout()).getDirection() == Direction.HORIZONTAL;
        // Horizontal spaced layouts get a non-stretching box, and the border sides differ between
        // the two orientations.
        Box modeContainer =  isHorizontal ? new NoStretchBox(BoxLayout.LINE_AXIS) : new Box(BoxLayout.LINE_AXIS);  // horizontal
        final int borderSides = isHorizontal ? 7 : 13;
        modeContainer.setBorder(new CompoundBorder(
            new PartialLineBorder(borderSides, new Color(200, 200, 235), 1),
            new EmptyBorder(3, 3, 0, 3)
        ));
        final JLabel modeBoxLabel = new JLabel(PCFBundle.message("PCFWidgetContainerPanel.Shared_section_mode__"));
        modeBoxLabel.setFont(modeBoxLabel.getFont().deriveFont(Font.BOLD));

        modeContainer.add(modeBoxLabel);
        modeBox = new NoStretchJComboBox();
        for (String mode : existingModes) {
          modeBox.addItem(mode);
        }
        modeBox.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent actionEvent) {
            String mode = ((JComboBox) actionEvent.getSource()).getSelectedItem().toString();
            // Each selection looks up the nodes for that id and mode, renders the first as a new
            // read-only shared panel, stores the choice in the builder under this node's id, and
            // swaps it into the view's last component.
            final List<XmlTag> modalNodes = PCFFileIndex.getInstance().getModalNodes(defId, mode, getModule().getModuleWithDependenciesScope());
            if (!modalNodes.isEmpty()) {
              _sharedSectionPanel = StudioPCFConfigManager.renderConfig(modalNodes.get(0), PCFWidgetContainerPanel.this,
                  null, null, getPCFBuilder());
              _sharedSectionPanel.markAsSharedSection();
              _sharedSectionPanel.setMutable(false);
              _sharedSectionPanel.setMode(mode);
              getPCFBuilder().setSharedSectionMode(getIDString(resolveXmlNode()), mode);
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
      // Picks the first node whose mode equals the literal mode and falls back to index 0.
      // Example: modes [view, edit] with literal edit give index 1, and a literal that matches no
      // node still shows index 0.
      int modeToShow = 0;
      if (staticMode != null) {
        for (int i = 0; i < sharedSectionNodes.size(); i++) {
          XmlTag sharedSectionNode = sharedSectionNodes.get(i);
          if (ObjectUtils.equals(staticMode, PCFPsiUtil.getAttributeValue(sharedSectionNode, "mode"))) {
            modeToShow = i;
            break;
          }
        }
      }
      // The initial render uses this panel's view as the view parent, unlike the combo listener,
      // which passes null and swaps the view in itself.
      _sharedSectionPanel = StudioPCFConfigManager.renderConfig(sharedSectionNodes.get(modeToShow), PCFWidgetContainerPanel.this, getView(), null,
          getPCFBuilder());
      _sharedSectionPanel.markAsSharedSection();
      _sharedSectionPanel.setMutable(false);
      // The recorded mode is the literal mode when one is given, otherwise the shown node's own
      // mode attribute, which may be null.
      String mode = staticMode != null ? staticMode : PCFPsiUtil.getAttributeValue(sharedSectionNodes.get(modeToShow), "mode");
      _sharedSectionPanel.setMode(mode);
      if (modeBox != null && getPCFBuilder() != null) {
        String storedMode = getPCFBuilder().getSharedSectionMode(getIDString(resolveXmlNode()));
        // A previously stored mode is applied through the combo box selection, whose action
        // listener renders that mode's section; otherwise the mode just shown is stored for next
        // time.
        if (storedMode != null) {
          modeBox.setSelectedItem(storedMode);
        } else {
          getPCFBuilder().setSharedSectionMode(getIDString(resolveXmlNode()), mode);
        }
      }
    }
  }

  public void listenDependentSharedSection(final String defId, VirtualFileManager vfileManagerInstance, final XmlTag sharedSectionNode) {
    // The builder keeps the listener with this panel as its owner; a null node means it listens
    // for the id alone.
    getPCFBuilder().listenDependentSharedSection(defId, vfileManagerInstance, sharedSectionNode, this);
  }

  public XMLNodePanel getSharedSectionPanel() {
    return _sharedSectionPanel;
  }

  @Override
  public List<XMLNodePanel> getChildrenForSharedSectionRefresh() {
    // Adds the shared panel to the list returned by the base class, so a shared-section refresh
    // reaches it too.
    List<XMLNodePanel> children = super.getChildrenForSharedSectionRefresh();
    if (_sharedSectionPanel != null) {
      children.add(_sharedSectionPanel);
    }
    return children;
  }

  public WidgetDropTarget getLastDropTarget() {
    // Requires at least one drop target; an empty list throws IndexOutOfBoundsException.
    return _dropTargets.get(_dropTargets.size() - 1);
  }

  public void addDropTarget(WidgetDropTarget widgetDropTarget, boolean addView) {
    // With addView false only the list changes; the target's view is not added to this panel's
    // view.
    if (addView) {
      if (getView() != null) {
        getView().addDropTarget(widgetDropTarget.getView());
      }
    }
    _dropTargets.add(widgetDropTarget);
  }

  public void addDropTargetInPlace(WidgetDropTarget widgetDropTarget) {
    final XMLNodePanel previousNodePanel = widgetDropTarget.getPreviousXMLNodePanel();
    if (getView() != null) {
      // The view is placed after the previous panel's view, with null passed when the target has
      // no previous panel.
      getView().addDropTargetAfter(widgetDropTarget.getView(), previousNodePanel == null ? null : previousNodePanel.getView());
    }
    final WidgetDropTarget next = widgetDropTarget.getNextWidgetDropTarget();
    // Inserting before the next target keeps the list in the same order as the views; a target
    // with no next is appended.
    if (next == null) {
      _dropTargets.add(widgetDropTarget);
    } else {
      _dropTargets.add(_dropTargets.indexOf(next), widgetDropTarget);
    }

  }

  public void removeDropTarget(WidgetDropTarget widgetDropTarget) {
    // The view and the list entry are removed first, then the target's own remove runs.
    if (getView() != null) {
      getView().removeDropTarget(widgetDropTarget.getView());
    }
    _dropTargets.remove(widgetDropTarget);
    widgetDropTarget.remove();
  }

  public void addDropTarget(WidgetDropTarget widgetDropTarget, Object constraints) {
    if (getView() != null) {
      // The constraints go to the view's layout, while the target is always appended to the list.
      getView().addDropTarget(widgetDropTarget.getView(), constraints);
    }
    _dropTargets.add(widgetDropTarget);
  }

  public List<XMLNodePanel> findAcceptableLinkSources(List<XMLNodePanel> acceptableLinkSources, boolean includeThis) {
    List<XMLNodePanel> linkSources = super.findAcceptableLinkSources(acceptableLinkSources, includeThis);
    if (_sharedSectionPanel != null) {
      // Shared-section panels are searched too, with includeThis true so the shared panel itself
      // can qualify as a link source.
      linkSources = _sharedSectionPanel.findAcceptableLinkSources(linkSources, true);
    }
    return linkSources;
  }

  public List<XMLNodePanel> findAcceptableLinkTargets(List<XMLNodePanel> acceptableLinkTargets, boolean isIterator, boolean isTreeButtons) {
    List<XMLNodePanel> linkTargets = super.findAcceptableLinkTargets(acceptableLinkTargets, isIterator, isTreeButtons);
    if (_sharedSectionPanel != null) {
      // Extends the base search into the shared section with the same iterator and tree-button
      // flags.
      linkTargets = _sharedSectionPanel.findAcceptableLinkTargets(linkTargets, isIterator, isTreeButtons);
    }
    return linkTargets;
  }

  @Override
  public boolean hasSharedSection() {
    // True once a valid definition was processed, even if no shared panel was rendered.
    return _hasSharedSection;
  }

  @Override
  public void dispose() {
    // Only delegates to the base disposal.
    super.dispose();
  }
}
