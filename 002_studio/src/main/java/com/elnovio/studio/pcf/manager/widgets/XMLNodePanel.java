/*
 * Acts as the controller between one PCF XML tag and its XMLNodePanelView on the studio canvas. It
 * records the tag's XmlLocation when built. When the PSI tag or file becomes invalid, it finds the
 * tag again by that location and reports the tag-to-panel pairing to the PCFBuilder on creation,
 * re-resolution and disposal. Panels form a tree through the parent panel and getChildren, and
 * most lookups recurse down that tree to find panels, drop targets, link endpoints and menu drop
 * points. Edits to undisplayed children go through PCFPsiUtil, then notify change listeners, which
 * include the view and the parent panel. The inner ChildPropertiesOwner exposes one child tag to
 * the properties sheet and delegates the rest to the enclosing panel.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.google.common.collect.ImmutableList;
import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.elnovio.pcf.schema.pl.elements.AbstractIteratorNode;
import com.elnovio.pcf.schema.pl.elements.CardNode;
import com.elnovio.pcf.schema.pl.elements.InputIteratorNode;
import com.elnovio.pcf.schema.pl.elements.IteratorRefAttributes;
import com.elnovio.pcf.schema.pl.elements.ReflectNode;
import com.elnovio.pcf.schema.pl.elements.RequireNode;
import com.elnovio.pcf.schema.pl.elements.RowTreeNode;
import com.elnovio.pcf.schema.pl.elements.ValueAttributes;
import com.elnovio.pcf.schema.pl.elements.VariableNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.IUndoableEditor;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFEditorView;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.PCFUtil;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.pcf.property.IPropertiesOwner;
import com.elnovio.studio.pcf.property.PropertiesPane;
import com.elnovio.studio.pcf.property.editors.WidgetModel;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XmlLocation;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Implements Disposable so that Disposer disposes this panel with its parent panel, or with the
 * project for a root panel. The AncestorListener callbacks below do nothing.
 */
public class XMLNodePanel implements IPropertiesOwner, AncestorListener, IWidgetDropTarget, Disposable {

  /**
   * Built by createView in the constructor; most view operations below are skipped when this is
   * null.
   */
  private XMLNodePanelView _view;
  private StudioPCFConfigManager _mgr;

  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private XmlTag _proxyNodeParent;

  /**
   * getNodeToSelect follows the whole chain of delegates recursively, so the last panel in the
   * chain is the one selected.
   */
  private XMLNodePanel _selectionDelegate;                                      // Selection point w.r.t. a non-selectable node

  /**
   * Set by markAsSharedSection and never cleared here. A shared section is never selectable, is
   * always navigable, and is skipped together with its subtree by the menu-drop and drop-target
   * searches.
   */
  protected boolean _isSharedSection;

  /**
   * Also serves as the Disposer parent and as the fallback source of the PCFBuilder when this
   * panel has none.
   */
  private PCFWidgetContainerPanel _parentPanel;
  private boolean _selectable = true;
  private boolean _mutable = true;
  /**
   * When non-null, makes the panel navigable and names the PCF that openInEditor opens.
   */
  private String _navigationTargetId;
  /**
   * Because this is a set, adding the same listener twice registers it once, and notification
   * order is not defined.
   */
  private Set<XMLNodePanelChangeListener> _listeners = new HashSet<XMLNodePanelChangeListener>();
  /**
   * Passed unchanged to PCFUtil.openPCFTypeEditors by openInEditor.
   */
  private String _mode;

  private PCFWidgetContainerPanel _containerPanelForChildren;

  // Canvas popup menu UI
  private PCFWidgetContainerPanel _menuUI;

  /**
   * Kept so the constrained reparentView overload can re-add the view with the latest constraints.
   */
  private Object _viewConstraints;



  /**
   * Must be non-null during construction and dispose, because both call it directly; getPCFBuilder
   * falls back to the parent panel only when it is null later.
   */
  private PCFBuilder _pcfBuilder;
  private boolean _propertyChangeDisabled;
  private static boolean _isUndoingPropertyChange = false;
  /**
   * Captured once at construction and never updated; resolveXmlNode uses it to find the tag again
   * after the PSI tree changes.
   */
  private final XmlLocation _xmlLocation;

  /**
   * Cached tag, replaced by resolveXmlNode whenever it is null or no longer valid.
   */
  private XmlTag _node;
  /**
   * Holds the original file rather than a non-physical copy, so that location lookups run against
   * the file the editor holds.
   */
  private XmlFile _containingFile;

  // ------------------------------------------
  // Construction
  // ------------------------------------------

  public XMLNodePanel(PCFBuilder builder, StudioPCFConfigManager mgr, XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    _mgr = mgr;
    _pcfBuilder = builder;
    _node = node;
    _containingFile = (XmlFile) _node.getContainingFile().getOriginalFile();
    // Recorded before anything else can change the tree, so the location describes the tag as it
    // stood when the panel was built.
    _xmlLocation = StudioUtilities.getXmlTagLocation(node);
    _parentPanel = parentPanel;
    _view = createView();
    // The view is registered as a listener first, so it reacts to every later change notification.
    addChangeListener(_view);
    _viewConstraints = viewConstraints;

    // With no container, the view stays detached until reparentView places it.
    if (viewParent != null) {
      viewParent.add(_view, _viewConstraints);
    }

    // The parent panel listens for this panel's changes, and its disposal disposes this panel too.
    if (parentPanel != null) {
      addChangeListener(parentPanel);
      Disposer.register(parentPanel, this);
    }
    else {
      // getProject goes through getPCFView, so the builder set above must already be usable at
      // this point.
      Disposer.register(getProject(), this);
    }

    if (_view != null) {
      // The border is registered as a refreshable and also applied once now, so the view is
      // correct before the first refresh.
      _view.addRefreshable(_view::makeCompoundBorder);
      _view.makeCompoundBorder();
      _view.addAncestorListener(this);
    }
    // Registers this panel for its tag in the builder's map; dispose later clears the entry by
    // passing null.
    _pcfBuilder.xmlPanelNodeCreatedOrChanged(resolveXmlNode(), this);
  }

  /**
   * Hook for subclasses. It is called from the constructor, so an override runs before the
   * subclass's own field initializers.
   */
  protected XMLNodePanelView createView() {
    return new XMLNodePanelView(this);
  }

  public XMLNodePanelView getView() {
    return _view;
  }

  protected Object getViewConstraints() {
    return _viewConstraints;
  }

  // ------------------------------------------
  // Tree Hierarchy
  // ------------------------------------------

  public XMLNodePanel getParent() {
    return _parentPanel;
  }

  /**
   * Returns an empty list in this class, so every recursive search below stops at this panel
   * unless a subclass supplies children.
   */
  public List<XMLNodePanel> getChildren() {
    return Collections.emptyList();
  }


  // ------------------------------------------
  // IPropertiesOwner Impl
  // ------------------------------------------

  @Override
  public XmlTag getXmlTag() {
    // May return null when the tag can no longer be found in its file.
    return resolveXmlNode();
  }

  @Override
  public boolean openForEdit() {
    // Editing needs both a live PCF view and that view's consent through shouldEdit.
    IUndoableEditor pcfEditor = getPCFView();
    return pcfEditor != null && pcfEditor.shouldEdit();
  }

  // ------------------------------------------
  // Other Shared Properties
  // ------------------------------------------


  public StudioPCFConfigManager getMgr() {
    return _mgr;
  }

  /**
   * When the cached tag is null or invalid, searches the current root tag for the recorded
   * location and re-registers the result, even if it is null, with the builder. If the file is
   * gone, the tag becomes null.
   */
  public XmlTag resolveXmlNode() {
    if (_node == null || !_node.isValid()) {
      XmlFile containingFile = getContainingFile();
      _node = containingFile != null ? StudioUtilities.findNodeByLocation(containingFile.getRootTag(), getXmlTagLocation(), 0) : null;
      _pcfBuilder.xmlPanelNodeCreatedOrChanged(_node, this);
    }

    return _node;
  }

  /**
   * A valid cached file is returned as is. An invalid one whose virtual file still exists is
   * swapped for the PSI file of that virtual file's document. A deleted file yields null.
   */
  public XmlFile getContainingFile() {
    if (_containingFile.isValid()) {
      return _containingFile;
    }
    else {
      VirtualFile virtualFile = _containingFile.getVirtualFile();
      if (virtualFile != null && virtualFile.exists()) {
        PsiDocumentManager instance = PsiDocumentManager.getInstance(getProject());
        Document document = instance.getDocument(_containingFile);
        _containingFile = (XmlFile)instance.getPsiFile(document);
        return _containingFile;
      }
      else {
        return null;
      }
    }
  }

  /**
   * The silent flag is only passed along the delegate chain here.
   */
  public XMLNodePanel getNodeToSelect(boolean silent) {
    if (_selectionDelegate != null) {
      return _selectionDelegate.getNodeToSelect(silent);
    }
    else {
      return this;
    }
  }

  public void setSelectionDelegate(XMLNodePanel selectionDelegate) {
    _selectionDelegate = selectionDelegate;
  }

  @Override
  public String toString() {
    XmlTag node = resolveXmlNode();
    // Embeds the tag's full XML text, or "null" when the tag cannot be resolved.
    return "[" + getClass().getSimpleName() + " : " + (node != null ? node.getText() : null) + "]" ;
  }

  /**
   * Also refreshes the view's content dropdowns so they reflect the shared-section state.
   */
  public void markAsSharedSection() {
    _isSharedSection =  true;
    _view.refreshContentDropdowns();
  }

  /**
   * Walks up the parent panels; a shared section counts as navigable even without a navigation
   * target.
   */
  public XMLNodePanel findFirstNavigableAncestor() {
    if (isNavigable()) {
      return this;
    }
    return _parentPanel == null ? null : _parentPanel.findFirstNavigableAncestor();
  }

  public boolean isSharedSection() {
    return _isSharedSection;
  }
  // ------------------------------------------
  // Static Utils
  // ------------------------------------------

  /**
   * Get a string representation of the domain node
   */
  public static String getIDString(XmlTag config) {
    if (config == null) {
      return "configXmlTagIsNull";
    }

    // Builds the base string first; a sibling suffix and parent prefixes are then added around it.
    String idString = getBaseIDString(config);

    //Disambiguate duplicates among siblings via a one-based index.
    XmlTag parentTag = config.getParentTag();
    if (parentTag != null && parentTag.isValid()) {
      // duplicateIds counts siblings whose base string equals this one. duplicateNumber records
      // the count at the point where this exact tag, compared by identity, is reached. For
      // example, with three siblings whose bases are B, C, B, the third tag gets the number 2 and
      // its string becomes "B2". A base that is unique gets no suffix.
      int duplicateIds = 0;
      int duplicateNumber = 0;
      for (XmlTag child : parentTag.getSubTags()) {
        if (StringUtils.equals(getBaseIDString(child), idString)) {
          duplicateIds++;
          if (child == config) {
            duplicateNumber = duplicateIds;
          }
        }
      }
      if (duplicateIds > 1) {
        idString += duplicateNumber;
      }
    }

    // Prefixes the parent's full ID, so for example "P|B2". Recursion stops below a tag named PCF,
    // so top-level elements carry no prefix for the PCF root.
    if (parentTag != null && parentTag.isValid() && !"PCF".equals(parentTag.getName())) {
      idString = getIDString(parentTag) + "|" + idString;
    }

    return idString;
  }

  /**
   * Like getIDString, but built from the current node only, ignoring parents.
   */
  protected static String getHumanFriendlyIDString(XmlTag config) {
    return getBaseIDString(config);
  }

  /**
   * Uses the localized tag name, or "*" when that name is empty, and adds " : " plus the id
   * attribute when it is non-empty. For example, name N and id x give "N : x"; no name and no id
   * give "*".
   */
  public static String getBaseIDString(XmlTag config) {
    String idString = "";
    String id = PCFPsiUtil.getAttributeValue(config, "id");
    String name = PCFUtil.localizeTagName(config);

    idString += !StringUtils.isEmpty(name)? name : "*";
    if (!StringUtils.isEmpty(id)) {
      idString += " : " + id;
    }
    return idString;
  }


  // ------------------------------------------
  // Getters and Setters
  // ------------------------------------------

  public PCFWidgetContainerPanel getParentPCFWidgetContainerPanel() {
    return _parentPanel;
  }

  public PCFWidgetContainerPanel getPCFWidgetContainerPanelForChildren() {
    return _containerPanelForChildren;
  }

  public void setContainerPanelForChildren(PCFWidgetContainerPanel containerPanelForChildren) {
    _containerPanelForChildren = containerPanelForChildren;
  }

  public boolean isSelectable() {
    // A shared section, or anything inside one, is unselectable whatever the flag says.
    return _selectable && !isSharedSection() && !isInSharedSection();
  }

  public void setSelectable(boolean b) {
    _selectable = b;
  }

  public boolean isMutable() {
    return _mutable;
  }

  /**
   * Allows the caller to make a node immutable. Useful for properties sheet behavior
   * @param mutable a flag indicating whether the node is mutable.
   */
  public void setMutable(boolean mutable) {
    _mutable = mutable;
  }

  /**
   * Answers whether any of the parents of this node is a Shared Section.
   * @return true if this node is part of a Shared Section.
   */
  public boolean isInSharedSection() {
    // Checks only the ancestors, not this panel itself.
    for (XMLNodePanel xmlNodePanel = this._parentPanel; xmlNodePanel != null; xmlNodePanel = xmlNodePanel._parentPanel) {
      if (xmlNodePanel.isSharedSection()) {
        return true;
      }
    }
    return false;
  }


  // ------------------------------------------
  // DomNode Change Listener Handling
  // ------------------------------------------

  public void addChangeListener(XMLNodePanelChangeListener listener) {
    _listeners.add(listener);
  }

  public void removeChangeListener(XMLNodePanelChangeListener listener) {
    _listeners.remove(listener);
  }

  protected void fireChangedNotification() {
    // Iterates over a copy, so a listener may add or remove listeners inside nodeChanged without a
    // ConcurrentModificationException.
    for (XMLNodePanelChangeListener listener : ImmutableList.copyOf(_listeners)) {
      listener.nodeChanged(this);
    }
  }

  public XmlTag getProxyNodeParent() {
    return _proxyNodeParent;
  }

  public void setProxyNodeParent(XmlTag proxyNodeParent) {
    _proxyNodeParent = proxyNodeParent;
  }

  /**
   * No-op hook for subclasses.
   */
  public void refresh() {
  }

  public void setNavigationTargetId(String navigationTargetId) {
    _navigationTargetId = navigationTargetId;
  }

  public boolean isNavigable()
  {
    return _navigationTargetId != null  || isSharedSection();
  }

  public void openInEditor(XmlTag node){
    String pcfName = null;

    // An explicit navigation target takes priority over a shared section's own id. If neither
    // applies, a null name is passed on.
    if (_navigationTargetId != null) {
      pcfName = _navigationTargetId;
    }
    else if (isSharedSection()) {
      pcfName = PCFPsiUtil.getAttributeValue(resolveXmlNode(),"id");
    }

    PCFUtil.openPCFTypeEditors(pcfName, _mode, getProject(), node, getModule());
  }

  public void setMode(String mode) {
    _mode = mode;
  }

  public String getMode() {
    return _mode;
  }

  /**
   * Project, virtual file and module are all read through this view, which uses the builder found
   * by getPCFBuilder.
   */
  public PCFEditorView getPCFView() {
    return getPCFBuilder().getPCFView();
  }

  @Override
  public List<PropertiesPane> getAdditionalPropertiesTabs() {
    XmlTag xmlNode = resolveXmlNode();
    return getAdditionalPropertiesTabs(xmlNode);
  }

  private List<PropertiesPane> getAdditionalPropertiesTabs(XmlTag xmlNode) {
    // The config manager is looked up from the given tag rather than taken from _mgr, so a child
    // tag gets its own manager's tabs.
    return StudioPCFRenderingKit.getConfigManager(xmlNode).getAdditionalPropertiesTabs(xmlNode);
  }

  /**
   * No-op here; ChildPropertiesOwner forwards to it.
   */
  @Override
  public void startPropertyChange() {
  }

  @Override
  public boolean canEdit(XmlAttributeDeclaration pi) {
    // Elements directly under PCF cannot edit their id or mode.
    return !"PCF".equals(resolveXmlNode().getParentTag().getName()) || (!"id".equals(pi.getAttributeName()) && !"mode".equals(pi.getAttributeName()));
  }

  @Override
  public Project getProject() {
    return getPCFView().getProject();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return getPCFView().getVirtualFile();
  }

  @Override
  public Module getModule() {
    return getPCFView().getModule();
  }

  @Override
  public XmlLocation getXmlTagLocation() {
    return _xmlLocation;
  }

  // ------------------------------------------
  // AncestorListener Impl
  // ------------------------------------------

  @Override
  public void ancestorAdded(AncestorEvent event) {
  }

  @Override
  public void ancestorRemoved(AncestorEvent event) {
  }

  @Override
  public void ancestorMoved(AncestorEvent event) {
  }

  public IPropertiesOwner getPropertiesOwnerForChild(XmlTag child) {
    // Creates a new wrapper on each call; ChildPropertiesOwner.equals compares the wrapped tags by
    // identity.
    return new ChildPropertiesOwner(child);
  }

  /**
   * Add an undisplayed child node to the given parent node.
   * @param childType the field declaration of the child to add
   * @param childNode the child node to add, or null to create a new one
   * @param parent the node to add the child to
   * @return the added child node
   */
  @SuppressWarnings("unchecked")
  public XmlTag addNonDisplayedModelChild(XmlFieldDeclaration childType, XmlTag childNode, XmlTag parent) {
    // A list declaration adds a child to a repeatable list, while an element declaration fills a
    // single slot through setChildElement. For any other declaration nothing is added, childNode
    // is returned as given, and listeners are still notified.
    if (childType instanceof XmlChildListDeclaration) {
      if (childNode == null) {
        // A new tag is named by mapping the declared element class to its element name.
        childNode = PCFPsiUtil.createNode(parent, PCFNodeNameCache.instance.classToElementName(((XmlChildListDeclaration)childType).getElementClass()));
      }

      // When the parent has no VariableNode children, a Require node takes the ordinary
      // addChildElement path instead.
      if (PCFPsiUtil.instanceOf(childNode, RequireNode.class) && !PCFPsiUtil.getChildList(parent, VariableNode.class).isEmpty()) {
        //special case for Require nodes - they must come before all variable nodes
        childNode = PCFPsiUtil.addChildElementBefore(parent, childNode, PCFPsiUtil.getChildList(parent, VariableNode.class).get(0));
      }
      else {
        // The returned tag replaces childNode, so the caller receives what addChildElement
        // returned rather than the tag passed in.
        childNode = PCFPsiUtil.addChildElement(parent, (XmlChildListDeclaration) childType, childNode);
      }
    }
    else if (childType instanceof XmlChildElementDeclaration) {
      if (childNode == null) {
        childNode = PCFPsiUtil.createNode(parent, PCFNodeNameCache.instance.classToElementName(((XmlChildElementDeclaration)childType).getElementClass()));
      }
      childNode = PCFPsiUtil.setChildElement(parent, (XmlChildElementDeclaration) childType, childNode);
    }
    fireChangedNotification();
    return childNode;
  }

  /**
   * Inserts at the given index under this panel's own resolved tag, not under an arbitrary parent.
   */
  private void addNonDisplayedModelChild(XmlTag child, int index) {
    PCFPsiUtil.addChild(resolveXmlNode(), child, index);
    fireChangedNotification();
  }

  public void removeNonDisplayedModelChild(XmlTag child, XmlTag parent) {
    // Removes from the given parent, which need not be this panel's own tag.
    PCFPsiUtil.removeChildElement(parent, child);
    fireChangedNotification();
  }

  public XmlTag addReflectChild(XmlChildListDeclaration childType) {
    // Passing null makes the overload below create a new tag.
    return addReflectChild(childType, null);
  }

  public XmlTag addReflectChild(XmlChildListDeclaration childType, XmlTag node) {
    XmlTag reflectNode = PCFPsiUtil.getChildElement(resolveXmlNode(), ReflectNode.class);
    // Creates the Reflect child first when it is missing; that creation fires its own
    // notification, so listeners hear twice in that case.
    if (reflectNode == null) {
      reflectNode = addNonDisplayedModelChild(PCFPsiUtil.getFieldDeclaration(resolveXmlNode(), ReflectNode.class), null, resolveXmlNode());
    }

    if (node == null) {
      node = PCFPsiUtil.createNode(reflectNode, childType.getElementName());
    }
    node = PCFPsiUtil.addChildElement(reflectNode, childType, node);
    fireChangedNotification();
    return node;
  }

  private void addReflectChild(XmlTag child, int index) {
    // Does nothing, and fires nothing, when there is no Reflect child.
    XmlTag reflectNode = PCFPsiUtil.getChildElement(resolveXmlNode(), ReflectNode.class);
    if (reflectNode != null) {
      PCFPsiUtil.addChild(reflectNode, child, index);
      fireChangedNotification();
    }
  }

  public void removeReflectChild(XmlTag child) {
    // Likewise does nothing when there is no Reflect child.
    XmlTag reflectNode = PCFPsiUtil.getChildElement(resolveXmlNode(), ReflectNode.class);
    if (reflectNode != null) {
      PCFPsiUtil.removeChildElement(reflectNode, child);
      fireChangedNotification();
    }
  }

  public IPropertiesOwner getChildPropertiesOwner(Class<? extends PCFXmlElementSchema> clazz) {
    XmlTag child = PCFPsiUtil.getChildElement(resolveXmlNode(), clazz);
    // A commented-out child is treated as absent, so no owner is returned for it.
    return child == null || PCFPsiUtil.isCommented(child) ? null : getPropertiesOwnerForChild(child);
  }

  public boolean hasChildNode(Class<? extends PCFXmlElementSchema> clazz) {
    XmlTag node = PCFPsiUtil.getChildElement(resolveXmlNode(), clazz);
    return node != null && !PCFPsiUtil.isCommented(node);
  }

  /**
   * Makes a child of the given type exist or not exist. A commented-out child of that type is
   * removed first, so it never counts as present. For example, with present true and only a
   * commented child, the commented one is removed, hasChildNode reports false, and a fresh child
   * is added. The final notification fires even when nothing changed, on top of those from the add
   * or remove calls.
   */
  public void setChildNode(boolean present, final Class<? extends PCFXmlElementSchema> clazz) {
    XmlTag resolvedNode = resolveXmlNode();
    XmlTag node = PCFPsiUtil.getChildElement(resolvedNode, clazz);
    if (node != null && PCFPsiUtil.isCommented(node)) {
      PCFPsiUtil.removeChildElement(resolvedNode, node);
    }
    boolean hasChildOfType = hasChildNode(clazz);
    if (present && !hasChildOfType) {
      addNonDisplayedModelChild(PCFPsiUtil.getFieldDeclaration(resolvedNode, clazz), null, resolvedNode);
    } else if (!present && hasChildOfType) {
      removeNonDisplayedModelChild(PCFPsiUtil.getChildElement(resolvedNode, clazz), resolvedNode);
    }
    fireChangedNotification();
  }

  /**
   * Tells whether a menu item can be added to this canvas item.
   * @return true if the config manager of this panel accepts menu items. False otherwise.
   */
  public boolean acceptsMenuItems() {
    // Asks this panel's own config manager, for the current project.
    return _mgr.acceptsMenuItems(getProject());
  }

  public void positionPopup(JComponent contentPopup, Component canvasRootPane) {
    if (_view != null) {
      // The view's method takes the root pane first and the popup second.
      _view.positionPopup(canvasRootPane, contentPopup);
    }
  }

  /**
   * Menu UI of this panel, created on demand.
   * @return the menu UI, or null if this panel does not accept menu items.
   */
  public PCFWidgetContainerPanel getMenuUI() {
    if (_menuUI == null) {
      // A refusal returns null without caching, so the manager is asked again on the next call.
      if (! _mgr.acceptsMenuItems(getProject())) {
        return null;
      }

      XmlTag xmlNode = resolveXmlNode();
      // If the tag cannot be resolved, the field stays null and rendering is retried on the next
      // call.
      _menuUI = xmlNode != null ? StudioPCFRenderingKit.getInstance(getProject()).renderMenuUI(xmlNode, getPCFBuilder()) : null;
    }

    return _menuUI;
  }

  /**
   * If the view already sits in newParent, the method returns at once, so the new constraints are
   * neither stored nor applied. A null newParent only detaches the view, though the constraints
   * are still stored.
   */
  public void reparentView(Container newParent, Object constraints) {
    if (_view != null) {
      if (_view.getParent() != null) {
        if (_view.getParent() == newParent) {
          return;
        }
        _view.getParent().remove(_view);
      }

      _viewConstraints = constraints;
      if (newParent != null) {
        newParent.add(_view, _viewConstraints);
      }
    }
  }

  /**
   * Same as the overload above but uses a child index; the stored constraints are left unchanged.
   */
  public void reparentView(Container newParent, int index) {
    if (_view != null) {
      if (_view.getParent() != null) {
        if (_view.getParent() == newParent) {
          return;
        }
        _view.getParent().remove(_view);
      }

      if (newParent != null) {
        newParent.add(_view, index);
      }
    }
  }

  /**
   * Finds the panel which contains the given node, searching this panel and its descendants.
   *
   * @param node target node to search for recursively
   * @param missCache map of searched nodes to the XMLNodePanel they were searched from
   * @param includeUndisplayedNodes flag to indicate if undisplayed subtags are searched as well
   * @param switchCards passed on to the child panels
   *
   * @return domain node panel which contains the requested domain node, or null
   */
  public XMLNodePanel findPanelForNode(XmlTag node, Map<XmlTag, XMLNodePanel> missCache, boolean includeUndisplayedNodes, boolean switchCards) {

    XmlTag ownNode = resolveXmlNode();

    //this panel is not initialized (does not have a valid node)
    if (ownNode == null || !ownNode.isValid()) {
      return null;
    }

    // The builder's map is consulted before any traversal, so a tag that is already mapped returns
    // its panel even if that panel is not below this one.
    XMLNodePanel cachedXmlNodePanel = _pcfBuilder.getNodeToPanelMap().get(node);
    if (cachedXmlNodePanel != null) {
      return cachedXmlNodePanel;
    }

    // Starts with all of this tag's subtags. The loop below removes those shown by child panels,
    // so the set ends up holding only undisplayed subtags.
    HashSet<XmlTag> childNodes = new HashSet<XmlTag>(Arrays.asList(ownNode.getSubTags()));

    if (ownNode.equals(node)) {
      // Records the match in the builder's map so later lookups for this tag hit the cache above.
      _pcfBuilder.xmlPanelNodeCreatedOrChanged(node, this);
      return this;
    }

    // missCache is only written during this search, mapping each searched tag to the panel it was
    // searched from.
    missCache.put(ownNode, this);

    // Depth-first over displayed children; the first match wins. switchCards is only passed down
    // here.
    for (XMLNodePanel child : getChildren()) {
      childNodes.remove(child.resolveXmlNode());
      XMLNodePanel xmlNodePanel = child.findPanelForNode(node, missCache, includeUndisplayedNodes, switchCards);
      if (xmlNodePanel != null) {
        return xmlNodePanel;
      }
    }

    // Undisplayed subtags are searched last, and never under a CardNode.
    if (includeUndisplayedNodes && !PCFPsiUtil.instanceOf(ownNode, CardNode.class)) {
      //If the node was not found within displayed children then check the undisplayed subtags as well
      for (XmlTag child : childNodes) {
        XMLNodePanel xmlNodePanel = findPanelForUndisplayedNode(node, child, missCache);
        if (xmlNodePanel != null) {
          return xmlNodePanel;
        }
      }
    }

    return null;
  }

  /**
   * Searches the given undisplayed node and its subtags for the target node.
   * @param target target node to search for recursively
   * @param node node to search, together with its subtags
   * @param missCache map of searched nodes to this XMLNodePanel
   * @return this panel if the target node was found, otherwise null
   */
  private XMLNodePanel findPanelForUndisplayedNode(XmlTag target, XmlTag node, Map<XmlTag, XMLNodePanel> missCache) {
    // An undisplayed tag has no panel of its own, so any match inside it resolves to this owning
    // panel. The search is depth-first through subtags.
    if (node == null) {
      return null;
    }

    if (node.equals(target)) {
      return this;
    }

    missCache.put(node, this);

    for (XmlTag child : node.getSubTags()) {
      XMLNodePanel xmlNodePanel = findPanelForUndisplayedNode(target, child, missCache);
      if (xmlNodePanel != null) {
        return xmlNodePanel;
      }
    }

    return null;
  }

  public void focus() {
    if (_view != null) {
      _view.focus();
    }
   }

   public XMLNodePanel findNearestMenuItemDropPoint(Component eventSource, Point point, StudioPCFConfigManager activeManager, double minDistance) {
    // The point is converted into each candidate view's coordinates and measured to that view's
    // centre. A candidate wins only when strictly closer than the best so far. For example, with
    // minDistance 50 and centres at distances 30 and 20, the 20 one is returned; when nothing is
    // under 50, the result is null. On a tie, the earlier candidate stays.
    List<XMLNodePanel> possibleMenuItemAcceptingNodes = findAcceptableMenuDropPoints(new ArrayList<XMLNodePanel>(), activeManager);
    XMLNodePanel returnPanel = null;

    for (XMLNodePanel nodePanel : possibleMenuItemAcceptingNodes) {
      Point convertedPoint = SwingUtilities.convertPoint(eventSource, point, nodePanel._view);
      double dist = convertedPoint.distance(nodePanel._view.getWidth() / 2, nodePanel._view.getHeight() / 2);
      if (dist < minDistance) {
        returnPanel = nodePanel;
        minDistance = dist;
      }
    }

    return returnPanel;
  }

  /**
   * Collects this panel and its descendants which accept menu items from the active manager.
   *
   * @param acceptableMenuDropPoints     - list where we collect acceptance candidates
   * @param activeManager - the config manager used by RHS view
   * @return same list with possible additions
   */
  public List<XMLNodePanel> findAcceptableMenuDropPoints(List<XMLNodePanel> acceptableMenuDropPoints, StudioPCFConfigManager activeManager) {
    // Shared sections are skipped.
    if (! isSharedSection()) {
      // Requires both that this panel accepts menu items and that the active manager is among the
      // drop managers this panel's manager accepts. The recursion sits inside the shared-section
      // check, so a shared section's whole subtree is skipped.
      if (acceptsMenuItems() && _mgr.getAcceptableDropManagers(getProject()).contains(activeManager)) {
        acceptableMenuDropPoints.add(this);
      }


      for (XMLNodePanel child : getChildren()) {
        child.findAcceptableMenuDropPoints(acceptableMenuDropPoints, activeManager);
      }
    }
    return acceptableMenuDropPoints;
  }

  public List<XMLNodePanel> findAcceptableLinkSources(List<XMLNodePanel> acceptableLinkSources, boolean includeThis) {

    XmlTag node = resolveXmlNode();
    // includeThis false excludes only the starting panel; descendants are always tested.
    // IteratorRef and Value attribute tags qualify.
    if (includeThis && (PCFPsiUtil.instanceOf(node, IteratorRefAttributes.class) || PCFPsiUtil.instanceOf(node, ValueAttributes.class))) {
      acceptableLinkSources.add(this);
    }

    for (XMLNodePanel child : getChildren()) {
      child.findAcceptableLinkSources(acceptableLinkSources, true);
    }

    return acceptableLinkSources;
  }

  public List<XMLNodePanel> findAcceptableLinkTargets(List<XMLNodePanel> acceptableLinkTargets, boolean isIterator, boolean isTreeButtons) {
    XmlTag ownNode = resolveXmlNode();
    // The three cases exclude one another. In iterator mode, iterator nodes other than input
    // iterators qualify; in tree-button mode, RowTree nodes qualify; with neither flag,
    // WidgetModel decides. With both flags set, the iterator test is tried first. Children are
    // searched whether or not this panel qualified.
    if (isIterator && PCFPsiUtil.instanceOf(ownNode, AbstractIteratorNode.class) && !PCFPsiUtil.instanceOf(ownNode, InputIteratorNode.class)) {
      acceptableLinkTargets.add(this);
    } else if (isTreeButtons && PCFPsiUtil.instanceOf(ownNode, RowTreeNode.class)) {
      acceptableLinkTargets.add(this);
    } else if (!isIterator && !isTreeButtons && WidgetModel.isAcceptablePostOnChangeTarget(ownNode)) {
      acceptableLinkTargets.add(this);
    }

    for (XMLNodePanel child : getChildren()) {
      child.findAcceptableLinkTargets(acceptableLinkTargets, isIterator, isTreeButtons);
    }

    return acceptableLinkTargets;
  }

  public Dimension getSize() {
    return _view == null ? new Dimension(0, 0) : _view.getSize();
  }

  public void refreshSharedSections() {
    // A panel that reports a shared section hands refresh to its tag's config manager and does not
    // recurse. Otherwise the refresh recurses into the children that
    // getChildrenForSharedSectionRefresh returns.
    if (hasSharedSection()) {
      XmlTag node = resolveXmlNode();
      if (node != null) {
        StudioPCFRenderingKit.getConfigManager(node).refreshSharedSection(this);
      }
    } else {
      for (XMLNodePanel child : getChildrenForSharedSectionRefresh()) {
        child.refreshSharedSections();
      }
    }
  }

  public boolean belongsTo(XMLNodePanel root) {
    // Compares panels by identity along the parent chain.
    if (this == root) {
      return true;
    }

    if (getParent() != null) {
      return getParent().belongsTo(root);
    }

    return false;
  }

  public Dimension getPreferredSize() {
    // layout sizes the view to this value and places it at the origin of its parent.
    return _view == null ? new Dimension(0, 0) : StudioUtilities.boundWithMin(_view.getMinimumSize(), _view.getPreferredSize());
  }

  public void layout() {
    if (_view != null) {
      _view.setSize(getPreferredSize());
      _view.setLocation(0, 0);
    }
  }

  public XMLNodePanel findMatchingPanel(XMLNodePanel toFind) {
    XmlTag xmlTag = resolveXmlNode();
    // A match needs both the same resolved tag and exactly the same runtime class, so two
    // different panel classes for one tag do not match. The search is depth-first.
    if (xmlTag != null && xmlTag.equals(toFind.resolveXmlNode()) && getClass().equals(toFind.getClass())) {
      return this;
    }

    for (XMLNodePanel child : getChildren()) {
      XMLNodePanel rtn = child.findMatchingPanel(toFind);
      if (rtn != null) {
        return rtn;
      }
    }

    return null;
  }

  public XMLNodePanel findMatchingPanel(PCFBuilder builder) {
    // The main panel tree is searched first, then the content popup tree when nothing is found
    // there.
    XMLNodePanel root = builder.getRootController();

    XMLNodePanel thisPanel = null;
    if (root != null) {
      thisPanel = root.findMatchingPanel(this);
    }

    if (thisPanel == null) {
      XMLNodePanel popupRoot = builder.getContentPopupRoot();
      if (popupRoot != null) {
        thisPanel = popupRoot.findMatchingPanel(this);
      }
    }
    return thisPanel;
  }


  public void hideAllDropTargets() {
    // Shared sections and everything below them are left untouched.
    if (!isSharedSection()) {
      for (WidgetDropTarget dropTarget : getDropTargets()) {
        dropTarget.disappear();
      }

      for (XMLNodePanel child : getChildren()) {
        child.hideAllDropTargets();
      }
    }
  }

  /**
   * Get all the drop targets in the node, whether they are visible or not.
   * @return the drop targets of this node
   */
  public List<WidgetDropTarget> getDropTargets() {
    // Returns none in this class; subclasses that own drop targets override it.
    return Collections.emptyList();
  }

  public void callOutAcceptableDropPoints(StudioPCFConfigManager activeManager, Component boundingComponent, XMLNodePanel prohibitedPanel) {
    // Collects matching targets across this subtree first, then calls each one out.
    List<WidgetDropTarget> list = getAcceptableDescendantDropTargets(prohibitedPanel, activeManager, boundingComponent, new ArrayList<WidgetDropTarget>());
    for (WidgetDropTarget widgetDropTarget : list) {
      widgetDropTarget.callOut();
    }
  }

  /**
   * Collects the drop targets of this panel and its descendants which accept the active manager.
   * Panels of the prohibited node and shared sections are skipped.
   * @param prohibitedPanel panel whose node is skipped, may be null
   * @param activeManager the config manager being dropped
   * @param boundingComponent the component bounding the search
   * @param list list where the drop targets are collected
   * @return same list with possible additions
   */
  public List<WidgetDropTarget> getAcceptableDescendantDropTargets(XMLNodePanel prohibitedPanel, StudioPCFConfigManager activeManager, Component boundingComponent, List<WidgetDropTarget> list) {
   
    // The prohibited panel is compared by resolved tag and null-safe equality. Because recursion
    // sits inside this check, its whole subtree is skipped, and shared sections are skipped the
    // same way.
    if (prohibitedPanel == null || ! ObjectUtils.equals(resolveXmlNode(), prohibitedPanel.resolveXmlNode())) {
      if (! isSharedSection()) {
        // Inside the bounding component, every target that accepts the manager qualifies. Outside
        // it, only targets whose own view is the bounding component qualify. With a null
        // activeManager nothing is added, but the recursion continues.
        if (getView() == boundingComponent || SwingUtilities.isDescendingFrom(getView(), boundingComponent)) {
          for (WidgetDropTarget dropTarget : getDropTargets()) {
            if (activeManager != null && dropTarget.accepts(activeManager)) {
              list.add(dropTarget);
            }
          }

        } else {
          for (WidgetDropTarget dropTarget : getDropTargets()) {
            if (activeManager != null && dropTarget.accepts(activeManager) && dropTarget.getView() == boundingComponent) {
              list.add(dropTarget);
            }
          }
        }
        for (XMLNodePanel child : getChildren()) {
          child.getAcceptableDescendantDropTargets(prohibitedPanel, activeManager, boundingComponent, list);
        }
      }
    }


    return list;
  }

  /**
   *
   * @return list with all the descendant panels
   */
  public List<XMLNodePanel> getDescendants() {
    return getDescendants(new ArrayList<XMLNodePanel>());
  }

  private List<XMLNodePanel> getDescendants(ArrayList<XMLNodePanel> list) {
    // Adds all direct children before descending, so for children A and B, where A has child A1,
    // the result is [A, B, A1] rather than a strict preorder.
    list.addAll(getChildren());
    for (XMLNodePanel child: getChildren()) {
      child.getDescendants(list);
    }
    return list;
  }


  public void setPCFBuilder(PCFBuilder pcfBuilder) {
    this._pcfBuilder = pcfBuilder;
  }


  @Override
  public PCFBuilder getPCFBuilder() {
    // Walks up the parent panels until one of them has a builder.
    if (_pcfBuilder == null && _parentPanel != null) {
      return _parentPanel.getPCFBuilder();
    }

    return _pcfBuilder;
  }

  public void disablePropertyChangeEvents() {
    _propertyChangeDisabled = true;
  }

  public void moveChildNodeUp(XmlTag childNode, List<XmlFieldDeclaration> relativeTo) {
    XmlTag parent = childNode.getParentTag();
    // The index counts only siblings whose types are in relativeTo; -1 means not found and 0 means
    // already first.
    int index = PCFPsiUtil.getIndexOfChildAmongTypes(parent, childNode, relativeTo);
    if (index == -1 || index == 0){
      return;
    }

    // The copy is taken before removal, so the content survives once the original leaves the tree.
    XmlTag newChild = (XmlTag) childNode.copy();
    PCFPsiUtil.removeChildElement(parent, childNode);
    // After removal, the entry at index - 1 is the sibling that preceded the child, and the copy
    // is inserted at that sibling's position. For example, moving c in [a, b, c] looks up b and
    // gives [a, c, b].
    XmlTag before = PCFPsiUtil.getChildList(parent, relativeTo).get(index - 1);
    PCFPsiUtil.addChild(parent, newChild, PCFPsiUtil.getIndexOfChild(parent, before));

    fireChangedNotification();
  }

  public void moveChildNodeDown(XmlTag childNode, List<XmlFieldDeclaration> relativeTo) {
    XmlTag parent = childNode.getParentTag();
    // Returns when the child is not found or is already last among the relativeTo types.
    int index = PCFPsiUtil.getIndexOfChildAmongTypes(parent, childNode, relativeTo);
    if (index == -1 || index == PCFPsiUtil.getChildList(parent, relativeTo).size() - 1){
      return;
    }

    XmlTag after = PCFPsiUtil.getChildList(parent, relativeTo).get(index + 1);
    // The target index is read before removal. For example, moving a in [a, b, c] reads b's
    // position; once a is removed, that position lies just past b, so the copy lands after b.
    int targetIndex = PCFPsiUtil.getIndexOfChild(parent, after);
    XmlTag newChild = (XmlTag) childNode.copy();
    PCFPsiUtil.removeChildElement(parent, childNode);
    PCFPsiUtil.addChild(parent, newChild, targetIndex);
    fireChangedNotification();
  }

  public void moveReflectChildNodeUp(XmlTag childNode) {
    XmlTag reflectNode = PCFPsiUtil.getChildElement(resolveXmlNode(), ReflectNode.class);
    // Positions here count directly within the Reflect child, with no type filtering.
    int index = PCFPsiUtil.getIndexOfChild(reflectNode, childNode);
    if (index == -1 || index == 0){
      return;
    }

    XmlTag newChild = (XmlTag) childNode.copy();
    PCFPsiUtil.removeChildElement(reflectNode, childNode);
    // For example, a child at index 2 is reinserted at index 1, ahead of its former predecessor.
    PCFPsiUtil.addChild(reflectNode, newChild, index - 1);

    fireChangedNotification();
  }

  public void moveReflectChildNodeDown(XmlTag childNode) {
    XmlTag reflectNode = PCFPsiUtil.getChildElement(resolveXmlNode(), ReflectNode.class);
    int index = PCFPsiUtil.getIndexOfChild(reflectNode, childNode);
    // The last position is the Reflect child's subtag count minus one.
    if (index == -1 || index == reflectNode.getSubTags().length - 1){
      return;
    }

    XmlTag newChild = (XmlTag) childNode.copy();
    PCFPsiUtil.removeChildElement(reflectNode, childNode);
    PCFPsiUtil.addChild(reflectNode, newChild, index + 1);
    fireChangedNotification();
  }

  public void addSelectedCards(HashMap<String, Integer> selectedCards) {
    // The base implementation only forwards the map to each child.
    for (XMLNodePanel child : getChildren()) {
      child.addSelectedCards(selectedCards);
    }
  }

  public List<XMLNodePanel> getChildrenForSharedSectionRefresh() {
    // Hook that lets subclasses choose which children the shared-section refresh visits.
    return getChildren();
  }

  public boolean hasSharedSection() {
    // False here, so refreshSharedSections always recurses for panels that do not override this.
    return false;
  }

  @Override
  public void dispose() {
    // Clears this panel's builder entry by registering null for its tag; the tag may be
    // re-resolved first.
    _pcfBuilder.xmlPanelNodeCreatedOrChanged(resolveXmlNode(), null);
  }

  /**
   * Properties-sheet owner for one child tag of this panel, which it re-finds by location like the
   * outer panel does.
   */
  public class ChildPropertiesOwner implements IPropertiesOwner {

    private XmlTag _child;
    /**
     * Recorded from the child at construction and not updated afterwards.
     */
    private XmlLocation xmlLocation;

    public ChildPropertiesOwner(XmlTag child) {
      _child = child;
      xmlLocation = StudioUtilities.getXmlTagLocation(child);
    }

    @Override
    public XmlTag getXmlTag() {
      // Re-finds the child by location in the outer panel's file. Unlike resolveXmlNode, it does
      // not report anything to the builder.
      if (!_child.isValid()) {
        XmlFile containingFile = XMLNodePanel.this.getContainingFile();
        _child = containingFile != null ? StudioUtilities.findNodeByLocation(containingFile.getRootTag(), xmlLocation, 0) : null;
      }
      return _child;
    }

    @Override
    public boolean openForEdit() {
      return XMLNodePanel.this.openForEdit();
    }

    @Override
    public List<PropertiesPane> getAdditionalPropertiesTabs() {
      // Tabs come from the child tag's own config manager.
      return XMLNodePanel.this.getAdditionalPropertiesTabs(getXmlTag());
    }

    @Override
    public void startPropertyChange() {
      XMLNodePanel.this.startPropertyChange();
    }

    @Override
    public boolean canEdit(XmlAttributeDeclaration pi) {
      // Every attribute of a child is editable, without the id and mode rule of the outer panel.
      return true;
    }

    @Override
    public Project getProject() {
      return XMLNodePanel.this.getProject();
    }

    @Override
    public VirtualFile getVirtualFile() {
      return XMLNodePanel.this.getVirtualFile();
    }

    @Override
    public Module getModule() {
      return XMLNodePanel.this.getModule();
    }

    @Override
    public XmlLocation getXmlTagLocation() {
      return xmlLocation;
    }

    @Override
    public PCFBuilder getPCFBuilder() {
      return XMLNodePanel.this.getPCFBuilder();
    }

    @Override
    public boolean equals(Object object) {
      // Equal when both wrap the same tag instance, compared by identity.
      return object instanceof ChildPropertiesOwner && ((ChildPropertiesOwner) object)._child == _child;
    }
  }

}
