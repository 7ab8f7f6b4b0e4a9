/*
 * Backs one node of a PCF XML model with a Swing view in the page builder, keeping the model, the
 * view, the properties pane and the undo history in step. The constructor builds the view, joins
 * the editor's undo manager and subscribes to property changes on the node, on its
 * properties-panel children and on the children of its ReflectNode. ancestorAdded and
 * ancestorRemoved redo and undo that subscription as the view enters or leaves a hierarchy. A node
 * change goes to PropertyChangeRevalidator, which notifies listeners and later re-renders the
 * panel through refresh, and to propertyChange, which records an undoable attribute edit. Code,
 * child-list, reflect-child and reorder edits push StateEditable objects whose restoreState flips
 * between undo and redo on each call, and the recursive finders walk the panel tree through
 * getChildren.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.util.PropertyUndoManager;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.CardNode;
import com.elnovio.pl.web.schema.current.CodeNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.schema.current.ReflectNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.studio.api.shell.ILabeledComponent;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.property.PropertiesPane;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.pcf.IUndoableEditor;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.PCFEditorView;
import com.elnovio.studio.shell.pcf.RootPCFTree;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.shell.pcf.manager.property.ChildListEditorPanel;
import com.elnovio.studio.shell.pcf.manager.property.CodePropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.ReflectEditorPanel;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.util.PanelWithWorkspace;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.StringUtil;

import gw.lang.reflect.ClassUtil;
import gw.lang.reflect.IPropertyInfo;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;
import javax.xml.namespace.QName;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Serves as the properties owner for its node, as an ancestor listener on its own view, as a drop
 * target and as a property change listener on the node.
 */
public class XMLNodePanel implements IPropertiesOwner, AncestorListener, IWidgetDropTarget, PropertyChangeListener {

  private XMLNodePanelView _view;
  private StudioPCFConfigManager _mgr;
  private AbstractPCFXMLNode _node;
  /**
   * When set, selection requests are forwarded along this chain instead of selecting this panel.
   */
  private XMLNodePanel _selectionDelegate;
  /**
   * Set by markAsSharedSection. A shared section and everything under it is not selectable, offers
   * no drop targets and records no property undo edits.
   */
  protected boolean _isSharedSection;
  private PCFWidgetContainerPanel _parentPanel;
  private boolean _selectable = true;
  private boolean _mutable = true;
  /**
   * Name of another PCF that openInEditor opens; a non-null value makes the panel navigable.
   */
  private String _navigationTargetId;
  private Set<XMLNodePanelChangeListener> _listeners = new HashSet<XMLNodePanelChangeListener>();
  /**
   * Mode of a shared section; openInEditor appends the part before any '|' to the PCF id.
   */
  private String _mode;
  private PropertyUndoManager _propertyUndoMgr;
  private PropertyChangeRevalidator _propertyRevalidator;
  /**
   * Shared with the PCF editor when one is found, so panel edits land in the editor's undo
   * history.
   */
  private AtomicUndoManager _undoManager;
  /**
   * Baseline code text for code undo edits. getCode seeds it while it is empty, and setCode
   * replaces it whenever it records a code edit.
   */
  private String _lastCode;
  private PCFWidgetContainerPanel _containerPanelForChildren;
  private PCFWidgetContainerPanel _menuUI;
  /**
   * Layout constraints the view was added with, reused when refresh renders a replacement panel
   * into the same parent container.
   */
  private Object _viewConstraints;
  private PCFBuilder _pcfBuilder;
  private boolean _propertyChangeDisabled;
  private XMLNodePanel[] _childrenForSharedSectionRefresh;
  /**
   * Static, so while any NodePropertyChangeEdit restores an attribute, the propertyChange of every
   * panel skips recording the change that the restore triggers.
   */
  private static boolean _isUndoingPropertyChange = false;

  /**
   * viewParent may be null, which leaves the view unattached here; reparentView can attach it
   * later.
   */
  public XMLNodePanel(PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    _mgr = mgr;
    _pcfBuilder = builder;
    _node = (AbstractPCFXMLNode) node;
    _parentPanel = parentPanel;
    _view = createView();
    // The view and, when present, the parent panel are registered as change listeners, so both get
    // nodeChanged and nodePanelReplaced notices.
    addChangeListener(_view);
    _viewConstraints = viewConstraints;
    if (viewParent != null) {
      viewParent.add(_view, _viewConstraints);
    }
    if (parentPanel!= null) {
      addChangeListener(parentPanel);
    }
    // Reuse the editor's undo manager so panel edits join that editor's history; a standalone
    // manager is created only when no editor can be found.
    IUndoableEditor pcfEditor = getPcfEditor();
    if (pcfEditor != null) {
      _undoManager = pcfEditor.getUndoManager();
    } else {
      _undoManager = new AtomicUndoManager();
    }
    _propertyRevalidator = new PropertyChangeRevalidator();
    if (!_propertyChangeDisabled) {
      _node.addPropertyChangeListener(_propertyRevalidator);
      _node.addPropertyChangeListener(this);
    }
    // Children shown in the properties panel, and every child of a ReflectNode, are watched by the
    // revalidator so edits made in those panes also refresh this panel. Only the node itself has
    // this panel as a listener, so only its own attribute changes become undo edits here.
    for (PLXMLNode child : node.getChildren()) {
      if (StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
        child.addPropertyChangeListener(_propertyRevalidator);
      }
      if (child instanceof ReflectNode) {
        for (PLXMLNode grandchild : child.getChildren()) {
          grandchild.addPropertyChangeListener(_propertyRevalidator);
        }
      }
    }
    // The ancestor listener keeps these subscriptions in step with the view being added to or
    // removed from a component hierarchy.
    if (_view != null) {
      _view.makeCompoundBorder();
      _view.addAncestorListener(this);
    }
  }

  /**
   * Called from the constructor before a subclass's own field initialisers run, so an override
   * must not rely on subclass fields.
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

  public XMLNodePanel getParent() {
    return _parentPanel;
  }

  /**
   * The base panel has no child panels, so each recursive walk in this class (finders, drop
   * targets, descendants, shared sections) stops here unless an override returns some.
   */
  public List<XMLNodePanel> getChildren() {
    return Collections.emptyList();
  }

  public List<?> getObjects() {
    return Collections.singletonList(getNode());
  }

  /**
   * Editing is allowed only when an editor is found and that editor agrees to edit.
   */
  public boolean openForEdit() {
    IUndoableEditor pcfEditor = getPcfEditor();
    return pcfEditor != null && pcfEditor.shouldEdit();
  }

  public StudioPCFConfigManager getMgr() {
    return _mgr;
  }

  public AbstractPCFXMLNode getNode() {
    return _node;
  }

  /**
   * Delegation can chain: the first panel along the chain without a delegate is returned, and
   * silent is passed along unchanged.
   */
  public XMLNodePanel getNodeToSelect(boolean silent) {
    // A panel may delegate its selection to another panel.
    if (_selectionDelegate != null) {
      return _selectionDelegate.getNodeToSelect(silent);
    } else {
      return this;
    }
  }

  public void setSelectionDelegate(XMLNodePanel selectionDelegate) {
    _selectionDelegate = selectionDelegate;
  }

  public String toString() {
    return "[" + ClassUtil.getNameNoPackage(getClass()) + " : " + StudioUtilities.convertNodeToStringForClipboardCopy(getNode()) + "]";
  }

  /**
   * The flag also affects every descendant, because isInSharedSection walks up to this panel.
   */
  public void markAsSharedSection() {
    _isSharedSection = true;
    _view.refreshContentDropdowns();
  }

  /**
   * Returns this panel or the nearest ancestor that has a navigation target or is a shared
   * section, or null when nothing up to the root qualifies.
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

  /**
   * Builds a path-like id: the base id, numbered when siblings share it, prefixed by the parent's
   * id and '|' until the parent is a PCFNode or there is no parent. Example: a parent 'Panel : p'
   * directly under a PCFNode holds two children with base id 'Input : x'; the second one gets
   * 'Panel : p|Input : x2'.
   */
  public static String getIDString(PLXMLNode config) {
    String idString = getBaseIDString(config);
    if (config.getParent() != null) {
      int duplicateIds = 0;
      int duplicateNumber = 0;
      // duplicateNumber is the 1-based position of config among the siblings with the same base
      // id. A unique base id gets no number, while the first of two duplicates gets '1'.
      for (PLXMLNode child : ((PLXMLNode) config.getParent()).getChildren()) {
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
    if (config.getParent() != null && !(config.getParent() instanceof PCFNode)) {
      return getIDString((PLXMLNode) config.getParent()) + "|" + idString;
    } else {
      return idString;
    }
  }

  protected static String getHumanFriendlyIDString(PLXMLNode config) {
    return getBaseIDString(config);
  }

  /**
   * Element name, or '*' when the node has none, followed by ' : ' and the id attribute when one
   * is present. Example: element Input with id Name gives 'Input : Name'.
   */
  public static String getBaseIDString(PLXMLNode config) {
    String idString = "";

    String name = config.getElementName();
    String id = config.getAttributeValue("id");
    idString += StringUtils.isEmpty(name) ? "*" : name;
    if (!StringUtils.isEmpty(id)) {
      idString += " : " + id;
    }

    return idString;
  }

  public PCFWidgetContainerPanel getParentPCFWidgetContainerPanel() {
    return _parentPanel;
  }

  public PCFWidgetContainerPanel getPCFWidgetContainerPanelForChildren() {
    return _containerPanelForChildren;
  }

  public void setContainerPanelForChildren(PCFWidgetContainerPanel containerPanelForChildren) {
    _containerPanelForChildren = containerPanelForChildren;
  }

  /**
   * A panel that is itself a shared section or lies inside one is never selectable, whatever value
   * setSelectable was given.
   */
  public boolean isSelectable() {
    return _selectable && !isSharedSection() && !isInSharedSection();
  }

  public void setSelectable(boolean b) {
    _selectable = b;
  }

  public boolean isMutable() {
    return _mutable;
  }

  public void setMutable(boolean mutable) {
    _mutable = mutable;
  }

  /**
   * Checks only ancestors, not this panel; isSharedSection covers the panel itself.
   */
  public boolean isInSharedSection() {
    for (XMLNodePanel xmlNodePanel = _parentPanel; xmlNodePanel != null; xmlNodePanel = xmlNodePanel._parentPanel) {
      if (xmlNodePanel.isSharedSection()) {
        return true;
      }
    }
    return false;
  }

  public void addChangeListener(XMLNodePanelChangeListener listener) {
    _listeners.add(listener);
  }

  public void removeChangeListener(XMLNodePanelChangeListener listener) {
    _listeners.remove(listener);
  }

  /**
   * The builder is told first, and only when a shell instance exists. Then every registered
   * listener, including the view and the parent panel, gets nodeChanged.
   */
  protected void fireChangedNotification() {
    if (getPCFBuilder() != null && IShell.GET.instance() != null) {
      getPCFBuilder().nodeChanged();
    }
    for (XMLNodePanelChangeListener listener : _listeners) {
      listener.nodeChanged(this);
    }
  }

  private PLXMLNode _proxyNodeParent;

  public PLXMLNode getProxyNodeParent() {
    return _proxyNodeParent;
  }

  public void setProxyNodeParent(PLXMLNode proxyNodeParent) {
    _proxyNodeParent = proxyNodeParent;
  }

  /**
   * Re-renders a panel for the same node and swaps it in, but only while the parent still lists
   * this panel among its children. A panel that has already been replaced or detached falls
   * through to the else branch.
   */
  public void refresh() {
    if (getParent() != null && getParent().getChildren().contains(this)) {
      XMLNodePanel newPanel = StudioPCFRenderingKit.instance().render(_node, _parentPanel,
          _view == null ? null : _view.getParent(), _viewConstraints, _pcfBuilder);
      // The replacement inherits the shared-section flag, so its selection, drop-target and undo
      // behaviour matches this panel's.
      if (isSharedSection()) {
        newPanel.markAsSharedSection();
      }
      // Register the new node panel once for the node's property change events
      _node.removePropertyChangeListener(newPanel);
      _node.addPropertyChangeListener(newPanel);
      // The parent's drop-target list is updated so drops are routed to the replacement instead of
      // this panel.
      if (_parentPanel != null) {
        _parentPanel.replaceNodePanelInDropTargetList(this, newPanel);
      }
      if (_view != null) {
        _view.refresh(newPanel);
      }
      // Listeners registered on this panel, among them the view and the parent panel, are told
      // which panel now stands for the node.
      for (XMLNodePanelChangeListener listener : _listeners) {
        listener.nodePanelReplaced(newPanel);
      }
      // Keep the selection on the node now shown by the new panel
      if (getPCFBuilder() != null && getPCFBuilder().getSelectedNodePanel() == this) {
        getPCFBuilder().restoreSelectedNodeSilently(getNode());
      }
    } else {
      // A root panel has no parent to re-render it, so the builder's root node is set again
      // instead. A panel that is neither the root nor listed by its parent does nothing.
      if (getPCFBuilder() != null && getPCFBuilder().getRootController() != null
          && getPCFBuilder().getRootController().getNode() == getNode()) {
        getPCFBuilder().setRootNode(getNode());
      }
    }
  }

  public void setNavigationTargetId(String navigationTargetId) {
    _navigationTargetId = navigationTargetId;
  }

  public boolean isNavigable() {
    return _navigationTargetId != null || isSharedSection();
  }

  /**
   * Opens the navigation target or, for a shared section, the PCF named by its id plus an optional
   * mode suffix. Example: id 'Foo' with mode 'edit|view' becomes 'Foo_edit'. Nothing happens when
   * neither case applies.
   */
  public void openInEditor() {
    if (_navigationTargetId != null) {
      IShell.GET.instance().editResource(RootPCFTree.class, PCF2TypeLoader.PCF_FQN_PREFIX + "." + _navigationTargetId, null);
    } else if (isSharedSection()) {
      String pcfName = getNode().getAttributeValue("id");
      if (_mode != null) {
        String modeSuffix = "_" + _mode;
        if (modeSuffix.contains("|")) {
          modeSuffix = modeSuffix.substring(0, modeSuffix.indexOf("|"));
        }
        pcfName += modeSuffix;
      }
      IShell.GET.instance().editResource(RootPCFTree.class, PCF2TypeLoader.PCF_FQN_PREFIX + "." + pcfName, null);
    }
  }

  public void setMode(String mode) {
    _mode = mode;
  }

  public String getMode() {
    return _mode;
  }

  /**
   * Prefers the builder's editor, falling back to the active PCF editor when there is no builder
   * or its editor is not a PCFEditorView. The result can therefore be an editor other than the
   * builder's, and callers check it for null.
   */
  public PCFEditorView getPcfEditor() {
    if (_pcfBuilder == null) {
      return PCFEditorView.getActivePCFEditor();
    } else {
      IUndoableEditor editorView = _pcfBuilder.getEditor();
      if (!(editorView instanceof PCFEditorView)) {
        return PCFEditorView.getActivePCFEditor();
      }
      return (PCFEditorView) editorView;
    }
  }

  public String getDisplayName() {
    return getIDString(getNode());
  }

  public AtomicUndoManager getUndoManager() {
    return _undoManager;
  }

  void setUndoManager(AtomicUndoManager undoManager) {
    _undoManager = undoManager;
  }

  /**
   * The extra tabs come from the config manager matched to the node, not from this panel's own
   * _mgr.
   */
  public List<PropertiesPane> getAdditionalPropertiesTabs(PropertiesPaneDisposalListener disposalListener) {
    PLXMLNode xmlNode = getNode();
    return getAdditionalPropertiesTabs(xmlNode, disposalListener);
  }

  private List<PropertiesPane> getAdditionalPropertiesTabs(PLXMLNode xmlNode, PropertiesPaneDisposalListener disposalListener) {
    return StudioPCFRenderingKit.getConfigManager(xmlNode).getAdditionalPropertiesTabs(disposalListener, xmlNode);
  }

  public void searchNext() {
    PCFEditorView pcfEditor = getPcfEditor();
    if (pcfEditor != null) {
      pcfEditor.getLocalSearchable().searchNext();
    }
  }

  /**
   * Marks the editor dirty before a property edit; without an editor nothing happens.
   */
  public void startPropertyChange() {
    PCFEditorView pcfEditor = getPcfEditor();
    if (pcfEditor != null) {
      pcfEditor.setDirty(true);
    }
  }

  /**
   * For a direct child of a PCFNode, the id and mode properties are read-only; on deeper nodes
   * every property is editable.
   */
  public boolean canEdit(IPropertyInfo pi) {
    return !(_node.getParent() instanceof PCFNode) ||
        (!"id".equals(pi.getName()) && !"mode".equals(pi.getName()));
  }

  /**
   * Notifies listeners at once but defers refresh to a later pass of the event queue. The panel is
   * therefore rebuilt after the current change and its other listeners have finished, not in the
   * middle of dispatch.
   */
  private class PropertyChangeRevalidator implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent event) {
      fireChangedNotification();
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          refresh();
        }
      });
    }
  }

  /**
   * Re-subscribes when the view joins a hierarchy; skipped after disablePropertyChangeEvents. Each
   * registration of this panel would record its own undo edit, so it is removed first and then
   * added, leaving at most one registration.
   */
  public void ancestorAdded(AncestorEvent event) {
    if (!_propertyChangeDisabled) {
      _node.addPropertyChangeListener(_propertyRevalidator);
      // The constructor has registered the panel already when it was built before being shown
      _node.removePropertyChangeListener(this);
      _node.addPropertyChangeListener(this);
      for (PLXMLNode child : _node.getChildren()) {
        if (StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
          child.addPropertyChangeListener(_propertyRevalidator);
        }
        if (child instanceof ReflectNode) {
          for (PLXMLNode grandchild : child.getChildren()) {
            grandchild.addPropertyChangeListener(_propertyRevalidator);
          }
        }
      }
    }
  }

  /**
   * Drops every subscription that ancestorAdded makes, so a detached panel neither refreshes nor
   * records undo edits for its node.
   */
  public void ancestorRemoved(AncestorEvent event) {
    _node.removePropertyChangeListener(_propertyRevalidator);
    _node.removePropertyChangeListener(this);
    for (PLXMLNode child : _node.getChildren()) {
      if (StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
        child.removePropertyChangeListener(_propertyRevalidator);
      }
      if (child instanceof ReflectNode) {
        for (PLXMLNode grandchild : child.getChildren()) {
          grandchild.removePropertyChangeListener(_propertyRevalidator);
        }
      }
    }
  }

  public void ancestorMoved(AncestorEvent event) {}

  /**
   * Gives the properties pane an owner for a child node that reuses this panel's editor, undo
   * manager and search.
   */
  public IPropertiesOwner getPropertiesOwnerForChild(AbstractPCFXMLNode child) {
    return new ChildPropertiesOwner(child);
  }

  /**
   * Unlike the panel, it imposes no restriction in canEdit. Two owners are equal when they wrap
   * the very same child node.
   */
  public class ChildPropertiesOwner implements IPropertiesOwner {

    private PLXMLNode _child;

    public ChildPropertiesOwner(PLXMLNode child) {
      _child = child;
    }

    public List<?> getObjects() {
      return Collections.singletonList(_child);
    }

    public boolean openForEdit() {
      return XMLNodePanel.this.openForEdit();
    }

    public String getDisplayName() {
      return getIDString(_child);
    }

    public AtomicUndoManager getUndoManager() {
      return XMLNodePanel.this.getUndoManager();
    }

    public List<PropertiesPane> getAdditionalPropertiesTabs(PropertiesPaneDisposalListener disposalListener) {
      return XMLNodePanel.this.getAdditionalPropertiesTabs(_child, disposalListener);
    }

    public void searchNext() {
      XMLNodePanel.this.searchNext();
    }

    public void startPropertyChange() {
      XMLNodePanel.this.startPropertyChange();
    }

    public boolean canEdit(IPropertyInfo pi) {
      return true;
    }

    public boolean equals(Object object) {
      return object instanceof ChildPropertiesOwner && ((ChildPropertiesOwner) object)._child == _child;
    }
  }

  /**
   * Returns the trimmed text of the first uncommented Code child, or an empty string when there is
   * none. Commented Code children found first are removed from the node, so reading can change the
   * model.
   */
  public String getCode() {
    PLXMLNode code = (PLXMLNode) _node.getChildElement("Code");
    while (code != null && code.isCommented()) {
      _node.removeChildElement(code);
      code = (PLXMLNode) _node.getChildElement("Code");
    }
    String codeStr = code == null ? "" : StringUtil.asStringOrEmpty(code.getText());
    // Seeded only while empty, which gives setCode its first undo baseline; later reads leave it
    // alone.
    if (StringUtils.isEmpty(_lastCode)) {
      _lastCode = codeStr;
    }
    return codeStr.trim();
  }

  /**
   * text must not be null, because its length is read unconditionally.
   */
  public void setCode(String text, boolean createUndoItem) {
    // An undo item is recorded only when the trimmed text differs from the trimmed baseline, so a
    // whitespace-only change records nothing but is still written. The edit holds the untrimmed
    // baseline as the old code, and the baseline then moves to the new text.
    if (createUndoItem) {
      if (!StringUtils.equals(text == null ? null : text.trim(), _lastCode == null ? null : _lastCode.trim())) {
        getUndoManager().addEdit(new StateEdit(new CodeEdit(StringUtil.asStringOrEmpty(_lastCode), text)));
        _lastCode = text;
      }
    }
    // Empty text removes the Code element instead of leaving an empty one behind.
    if (text.length() == 0) {
      _node.removeChildElement("Code");
    } else {
      CodeNode code = (CodeNode) _node.getOrCreateChildElement(CodeNode.class);
      code.setText(text);
    }
    // Only the builder is notified here; the panel's change listeners are not told about code
    // changes.
    if (getPCFBuilder() != null && IShell.GET.instance() != null) {
      getPCFBuilder().nodeChanged();
    }
  }

  /**
   * Adds a model child that has no panel of its own and returns the node actually added. When
   * childNode is null, a blank node is created from the declaration's element name. List
   * declarations add to the list and single-element declarations set the element. The revalidator
   * then watches the new child, so its later edits refresh this panel.
   */
  public AbstractPCFXMLNode addNonDisplayedModelChild(final XMLFieldDeclaration childType, AbstractPCFXMLNode childNode, boolean createUndoItem, AbstractPCFXMLNode parent) {
    if (childType instanceof XMLChildListDeclaration) {
      if (childNode == null) {
        childNode = (AbstractPCFXMLNode) PCFFileParser.getXmlNodeFactory().createNode(new QName(((XMLChildListDeclaration) childType).getElementName()), null, null);
      }
      // A RequireNode is inserted before the first VariableNode, which keeps requires ahead of
      // variables. Without any variables it is added like any other list child.
      if ((Object) childNode instanceof RequireNode && !parent.getChildList(VariableNode.class).isEmpty()) {
        parent.addChildElementBefore(childNode, (PLXMLNode) parent.getChildList(VariableNode.class).get(0));
      } else {
        parent.addChildElement((XMLChildListDeclaration) childType, childNode);
      }
      if (createUndoItem) {
        getUndoManager().addEdit(new StateEdit(new AddChildEdit(childType, childNode)));
      }
    } else if (childType instanceof XMLChildElementDeclaration) {
      if (childNode == null) {
        childNode = (AbstractPCFXMLNode) PCFFileParser.getXmlNodeFactory().createNode(new QName(((XMLChildElementDeclaration) childType).getElementName()), null, null);
      }
      parent.setChildElement((XMLChildElementDeclaration) childType, childNode);
      if (createUndoItem) {
        getUndoManager().addEdit(new StateEdit(new AddChildEdit(childType, childNode)));
      }
    }

    childNode.addPropertyChangeListener(_propertyRevalidator);
    fireChangedNotification();
    return childNode;
  }

  /**
   * Reinserts a child at a recorded index of this panel's node; used when a removal is undone.
   */
  private void addNonDisplayedModelChild(AbstractPCFXMLNode child, int index) {
    getNode().addChild(child, index);
    fireChangedNotification();
  }

  /**
   * The index is read before removal so that undo can put the child back where it was.
   */
  public void removeNonDisplayedModelChild(AbstractPCFXMLNode child, boolean createUndoItem, AbstractPCFXMLNode parent) {
    if (createUndoItem) {
      getUndoManager().addEdit(new StateEdit(new RemoveChildEdit(child, parent.getChildren().indexOf(child))));
    }
    parent.removeChildElement(child);
    fireChangedNotification();
  }

  public AbstractPCFXMLNode addReflectChild(XMLChildListDeclaration childType, boolean createUndoItem) {
    return addReflectChild(childType, null, createUndoItem);
  }

  /**
   * When the ReflectNode is missing it is created first, and that creation records its own
   * AddChildEdit, separate from the edit for the reflect child. The revalidator watches the added
   * child.
   */
  public AbstractPCFXMLNode addReflectChild(XMLChildListDeclaration childType, AbstractPCFXMLNode node, boolean createUndoItem) {
    if (node == null) {
      node = (AbstractPCFXMLNode) PCFFileParser.getXmlNodeFactory().createNode(new QName(childType.getElementName()), null, null);
    }
    ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    if (reflectNode == null) {
      reflectNode = (ReflectNode) addNonDisplayedModelChild(getNode().getField(new ReflectNode()), null, true, getNode());
    }
    reflectNode.addChildElement(childType, node);
    if (createUndoItem) {
      getUndoManager().addEdit(new StateEdit(new AddReflectChildEdit(childType, node)));
    }

    node.addPropertyChangeListener(_propertyRevalidator);
    fireChangedNotification();
    return node;
  }

  /**
   * Reinserts at a recorded index; does nothing when the ReflectNode is gone.
   */
  private void addReflectChild(AbstractPCFXMLNode child, int index) {
    ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    if (reflectNode != null) {
      reflectNode.addChild(child, index);
      fireChangedNotification();
    }
  }

  /**
   * With no ReflectNode nothing is removed and no undo item is recorded. The child's index is read
   * before removal for the undo item.
   */
  public void removeReflectChild(AbstractPCFXMLNode child, boolean createUndoItem) {
    ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    if (reflectNode != null) {
      if (createUndoItem) {
        getUndoManager().addEdit(new StateEdit(new RemoveReflectChildEdit(child, reflectNode.getChildren().indexOf(child))));
      }
      reflectNode.removeChildElement(child);
      fireChangedNotification();
    }
  }

  /**
   * No owner is offered for a missing or commented ReflectNode.
   */
  public IPropertiesOwner getReflectChildPropertiesOwner() {
    ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    return reflectNode == null || reflectNode.isCommented() ? null : getPropertiesOwnerForChild(reflectNode);
  }

  public boolean hasReflectChild() {
    ReflectNode reflect = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    return reflect != null && !reflect.isCommented();
  }

  /**
   * A commented ReflectNode is removed first, so that adding a live one does not sit beside it.
   * Adding or removing records an undo edit. When the requested state already holds, only the
   * change notification fires.
   */
  public void setReflectNode(boolean reflectPresent) {
    ReflectNode reflect = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    if (reflect != null && reflect.isCommented()) {
      getNode().removeChildElement(reflect);
    }
    if (reflectPresent && !hasReflectChild()) {
      addNonDisplayedModelChild(getNode().getField(new ReflectNode()), null, true, getNode());
    } else if (!reflectPresent && hasReflectChild()) {
      removeNonDisplayedModelChild((AbstractPCFXMLNode) getNode().getChildElement(ReflectNode.class), true, getNode());
    }
    fireChangedNotification();
  }

  /**
   * Each restoreState applies _oldCode and swaps the two texts, so successive calls alternate
   * between undo and redo. The state table of StateEdit is not used, which is why storeState is
   * empty. setCode is called without an undo item, so the restore records nothing new.
   */
  private class CodeEdit implements StateEditable {

    private String _oldCode;
    private String _newCode;

    public CodeEdit(String oldCode, String newCode) {
      _oldCode = oldCode;
      _newCode = newCode;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      setCode(_oldCode, false);
      String temp = _oldCode;
      _oldCode = _newCode;
      _newCode = temp;
      // When the studio frame exists, the first workspace tab holding a CodePropertiesPane is
      // brought forward, showing the user the restored code.
      if (StudioFrame.exists()) {
        PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
        ITab[] tabs = mainPanelWithWorkspace.getWorkspacePanes();
        for (ITab tab : tabs) {
          if (tab.getContentPane() instanceof CodePropertiesPane) {
            mainPanelWithWorkspace.showWorkspacePane((ILabeledComponent) tab.getContentPane(), true);
            break;
          }
        }
      }
      fireChangedNotification();
    }
  }

  /**
   * The first restoreState (undo) removes the added child and the next (redo) adds it back, with
   * _isRedo toggled each time. Both act on this panel's node and pass false, so no new edit is
   * recorded.
   */
  private class AddChildEdit implements StateEditable {

    private XMLFieldDeclaration _childType;
    private AbstractPCFXMLNode _childNode;
    private boolean _isRedo;

    public AddChildEdit(XMLFieldDeclaration childType, AbstractPCFXMLNode childNode) {
      _childType = childType;
      _childNode = childNode;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      if (_isRedo) {
        addNonDisplayedModelChild(_childType, _childNode, false, getNode());
      } else {
        removeNonDisplayedModelChild(_childNode, false, getNode());
      }
      _isRedo = !_isRedo;
      fireChangedNotification();
      // Shows the first workspace tab whose ChildListEditorPanel handles this child type.
      if (StudioFrame.exists()) {
        PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
        ITab[] tabs = mainPanelWithWorkspace.getWorkspacePanes();
        for (ITab tab : tabs) {
          if (tab.getContentPane() instanceof ChildListEditorPanel && ((ChildListEditorPanel) tab.getContentPane()).getChildTypes().contains(_childType)) {
            mainPanelWithWorkspace.showWorkspacePane((ILabeledComponent) tab.getContentPane(), true);
            break;
          }
        }
      }
    }
  }

  /**
   * Mirror of AddChildEdit: undo reinserts the child at the index it had, and redo removes it
   * again.
   */
  private class RemoveChildEdit implements StateEditable {

    private AbstractPCFXMLNode _child;
    private int _index;
    private boolean _isRedo;

    public RemoveChildEdit(AbstractPCFXMLNode child, int index) {
      _child = child;
      _index = index;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      if (_isRedo) {
        removeNonDisplayedModelChild(_child, false, getNode());
      } else {
        addNonDisplayedModelChild(_child, _index);
      }
      _isRedo = !_isRedo;
      fireChangedNotification();
      if (StudioFrame.exists()) {
        PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
        ITab[] tabs = mainPanelWithWorkspace.getWorkspacePanes();
        for (ITab tab : tabs) {
          // The tab is matched by the declaration that this node holds for the child, looked up
          // from the child itself.
          if (tab.getContentPane() instanceof ChildListEditorPanel && ((ChildListEditorPanel) tab.getContentPane()).getChildTypes().contains(getNode().getField(_child))) {
            mainPanelWithWorkspace.showWorkspacePane((ILabeledComponent) tab.getContentPane(), true);
            break;
          }
        }
      }
    }
  }

  /**
   * Undo removes the child from the ReflectNode and redo adds it again. The node returned on redo
   * is the one passed in, because addReflectChild creates a node only when given null.
   */
  private class AddReflectChildEdit implements StateEditable {

    private XMLChildListDeclaration _childType;
    private AbstractPCFXMLNode _childNode;
    private boolean _isRedo;

    public AddReflectChildEdit(XMLChildListDeclaration childType, AbstractPCFXMLNode childNode) {
      _childType = childType;
      _childNode = childNode;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      if (_isRedo) {
        _childNode = addReflectChild(_childType, _childNode, false);
      } else {
        removeReflectChild(_childNode, false);
      }
      _isRedo = !_isRedo;
      fireChangedNotification();
      if (StudioFrame.exists()) {
        PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
        ITab[] tabs = mainPanelWithWorkspace.getWorkspacePanes();
        for (ITab tab : tabs) {
          if (tab.getContentPane() instanceof ReflectEditorPanel) {
            mainPanelWithWorkspace.showWorkspacePane((ILabeledComponent) tab.getContentPane(), true);
            break;
          }
        }
      }
    }
  }

  /**
   * Undo puts the child back at its recorded index in the ReflectNode, and redo removes it again.
   * Undo does nothing if the ReflectNode no longer exists.
   */
  private class RemoveReflectChildEdit implements StateEditable {

    private AbstractPCFXMLNode _child;
    private int _index;
    private boolean _isRedo;

    public RemoveReflectChildEdit(AbstractPCFXMLNode child, int index) {
      _child = child;
      _index = index;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      if (_isRedo) {
        removeReflectChild(_child, false);
      } else {
        addReflectChild(_child, _index);
      }
      _isRedo = !_isRedo;
      fireChangedNotification();
      if (StudioFrame.exists()) {
        PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
        ITab[] tabs = mainPanelWithWorkspace.getWorkspacePanes();
        for (ITab tab : tabs) {
          if (tab.getContentPane() instanceof ReflectEditorPanel) {
            mainPanelWithWorkspace.showWorkspacePane((ILabeledComponent) tab.getContentPane(), true);
            break;
          }
        }
      }
    }
  }

  public boolean acceptsMenuItems() {
    return _mgr.acceptsMenuItems();
  }

  public void positionPopup(JComponent contentPopup, Component canvasRootPane) {
    if (_view != null) {
      _view.positionPopup(canvasRootPane, contentPopup);
    }
  }

  /**
   * Rendered on first use and cached. When the manager takes no menu items, null is returned
   * without caching, so the manager is asked again on the next call.
   */
  public PCFWidgetContainerPanel getMenuUI() {
    if (_menuUI == null) {
      if (!_mgr.acceptsMenuItems()) {
        return null;
      }
      _menuUI = StudioPCFRenderingKit.instance().renderMenuUI(_node, getPCFBuilder());
    }

    return _menuUI;
  }

  /**
   * Returns early when the view already sits in newParent, keeping its old constraints. Otherwise
   * it detaches the view, stores the constraints for a later refresh, and attaches the view when
   * newParent is non-null.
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
   * Like the overload above but places the view by index. _viewConstraints keeps its old value,
   * which refresh then reuses.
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
   * Matches by id string (getIDString) rather than by identity, so an equivalent node from another
   * tree still resolves. Searches depth-first through child panels, and each visited panel is
   * recorded in missCache under its node.
   */
  public XMLNodePanel findPanelForNode(final PLXMLNode node, Map<PLXMLNode, XMLNodePanel> missCache, boolean includeUndisplayedNodes, boolean switchCards) {
    // Starts with every model child; the children that have their own panels are removed below,
    // leaving only nodes without panels.
    HashSet<PLXMLNode> childNodes = new HashSet<PLXMLNode>(getNode().getChildren());
    if (StringUtils.equals(getIDString(getNode()), getIDString(node))) {
      return this;
    }
    missCache.put(getNode(), this);

    for (XMLNodePanel child : getChildren()) {
      childNodes.remove(child.getNode());
      final XMLNodePanel xmlNodePanel = child.findPanelForNode(node, missCache, includeUndisplayedNodes, switchCards);
      if (xmlNodePanel != null) {
        return xmlNodePanel;
      }
    }
    // Nodes without panels are searched through the model, and a match there returns this panel as
    // the nearest displayed one. A CardNode's undisplayed children are not searched.
    if (includeUndisplayedNodes) {
      if (!((Object) getNode() instanceof CardNode)) {
        for (PLXMLNode child : childNodes) {
          XMLNodePanel xmlNodePanel = findPanelForUndisplayedNode(node, child, missCache);
          if (xmlNodePanel != null) {
            return xmlNodePanel;
          }
        }
      }
    }
    return null;
  }

  /**
   * Walks the model subtree below a node that has no panel. Any match returns the calling panel,
   * and each visited node is mapped to that panel in missCache.
   */
  private XMLNodePanel findPanelForUndisplayedNode(final PLXMLNode target, final PLXMLNode node, Map<PLXMLNode, XMLNodePanel> missCache) {
    if (StringUtils.equals(getIDString(node), getIDString(target))) {
      return this;
    }
    missCache.put(node, this);

    for (PLXMLNode child : node.getChildren()) {
      final XMLNodePanel xmlNodePanel = findPanelForUndisplayedNode(target, child, missCache);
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

  /**
   * Picks the candidate whose view centre is closest to the point, among those nearer than
   * minDistance. Example: a 100 by 40 view has its centre at (50, 20); a point converted to (50,
   * 50) is 30 away and wins if minDistance is 40 and no other candidate is nearer. Returns null
   * when no candidate is close enough.
   */
  public XMLNodePanel findNearestMenuItemDropPoint(Component eventSource, Point point, final StudioPCFConfigManager activeManager, double minDistance) {
    final List<XMLNodePanel> possibleMenuItemAcceptingNodes = findAcceptableMenuDropPoints(new ArrayList<XMLNodePanel>(), activeManager);
    XMLNodePanel returnPanel = null;
    for (XMLNodePanel nodePanel : possibleMenuItemAcceptingNodes) {
      // The point is converted into each candidate's view coordinates, so every distance is
      // measured in that view's own space.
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
   * Collects, depth-first into the given list, panels whose manager takes menu items and accepts
   * drops from activeManager. A shared section excludes its whole subtree.
   */
  public List<XMLNodePanel> findAcceptableMenuDropPoints(List<XMLNodePanel> acceptableMenuDropPoints, StudioPCFConfigManager activeManager) {
    if (!isSharedSection()) {
      if (acceptsMenuItems() && _mgr.getAcceptableDropManagers().contains(activeManager)) {
        acceptableMenuDropPoints.add(this);
      }
      for (XMLNodePanel child : getChildren()) {
        child.findAcceptableMenuDropPoints(acceptableMenuDropPoints, activeManager);
      }
    }
    return acceptableMenuDropPoints;
  }

  /**
   * A panel without a view reports a size of zero.
   */
  public Dimension getSize() {
    return _view == null ? new Dimension(0, 0) : _view.getSize();
  }


  /**
   * A shared section is refreshed through its parent container when it has one, otherwise through
   * itself, by the config manager for that panel's node. Other panels recurse, so each shared
   * section in the subtree is refreshed; recursion stops at a shared section.
   */
  public void refreshSharedSections() {
    if (isSharedSection()) {
      XMLNodePanel panelToRefresh;
      if (getParentPCFWidgetContainerPanel() != null) {
        panelToRefresh = getParentPCFWidgetContainerPanel();
      } else {
        panelToRefresh = this;
      }
      StudioPCFRenderingKit.getConfigManager(panelToRefresh.getNode()).refreshSharedSection(panelToRefresh);
    } else {
      for (XMLNodePanel child : getChildrenForSharedSectionRefresh()) {
        child.refreshSharedSections();
      }
    }
  }

  /**
   * True when root is this panel or any of its ancestors.
   */
  public boolean belongsTo(XMLNodePanel root) {
    if (this == root) {
      return true;
    }
    return getParent() != null && getParent().belongsTo(root);
  }

  public Dimension getPreferredSize() {
    return _view == null ? new Dimension(0, 0) : StudioUtilities.boundDimensionWithin(_view.getPreferredSize(), _view.getMinimumSize(), _view.getMaximumSize());
  }

  /**
   * Places the view at the origin of its parent, sized by getPreferredSize.
   */
  public void layout() {
    if (_view != null) {
      _view.setSize(getPreferredSize());
      _view.setLocation(0, 0);
    }
  }

  /**
   * Matches on id string and exact runtime class, so a panel of another class for a same-id node
   * is passed over. Searches depth-first, and the first match wins.
   */
  public XMLNodePanel findMatchingPanel(XMLNodePanel toFind) {
    if (StringUtils.equals(getIDString(getNode()), getIDString(toFind.getNode())) &&
        getClass().equals(toFind.getClass())) {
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

  /**
   * Finds this panel's counterpart in a builder, trying the root tree first and the content popup
   * tree only when the root has no match.
   */
  public XMLNodePanel findMatchingPanel(PCFBuilder builder) {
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

  /**
   * Shared sections and everything below them are skipped, just as they are when drop targets are
   * collected.
   */
  public void hideAllDropTargets() {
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
   * The base panel has no drop targets.
   */
  public List<WidgetDropTarget> getDropTargets() {
    return Collections.emptyList();
  }

  /**
   * Highlights each drop target below this panel that accepts the active manager and lies within
   * boundingComponent.
   */
  public void callOutAcceptableDropPoints(final StudioPCFConfigManager activeManager, Component boundingComponent, final XMLNodePanel prohibitedPanel) {
    List<WidgetDropTarget> list = getAcceptableDescendantDropTargets(prohibitedPanel, activeManager, boundingComponent, new ArrayList<WidgetDropTarget>());
    for (WidgetDropTarget widgetDropTarget : list) {
      widgetDropTarget.callOut();
    }
  }

  /**
   * Skips the subtree of the prohibited panel (compared by node) and of shared sections. Targets
   * are added only when this view lies within boundingComponent, but children are still visited
   * when it does not, because a child's view can lie inside it. A null activeManager adds nothing.
   */
  public List<WidgetDropTarget> getAcceptableDescendantDropTargets(XMLNodePanel prohibitedPanel, StudioPCFConfigManager activeManager,
                                                                   Component boundingComponent, List<WidgetDropTarget> list) {
    if ((prohibitedPanel == null || !ObjectUtils.equals(getNode(), prohibitedPanel.getNode())) && !isSharedSection()) {
      if (getView() == boundingComponent || SwingUtilities.isDescendingFrom(getView(), boundingComponent)) {
        for (final WidgetDropTarget dropTarget : getDropTargets()) {
          if (activeManager != null && dropTarget.accepts(activeManager)) {
            list.add(dropTarget);
          }
        }
      }
      for (XMLNodePanel child : getChildren()) {
        child.getAcceptableDescendantDropTargets(prohibitedPanel, activeManager, boundingComponent, list);
      }
    }

    return list;
  }


  /**
   * Order is all direct children first, then each child's descendants in turn. Example: children A
   * and B, where A has A1, gives A, B, A1.
   */
  public List<XMLNodePanel> getDescendants() {
    return getDescendants(new ArrayList<XMLNodePanel>());
  }

  private List<XMLNodePanel> getDescendants(ArrayList<XMLNodePanel> list) {
    list.addAll(getChildren());
    for (XMLNodePanel child : getChildren()) {
      child.getDescendants(list);
    }
    return list;
  }

  public void setPCFBuilder(PCFBuilder pcfBuilder) {
    _pcfBuilder = pcfBuilder;
  }

  /**
   * Falls back to the nearest ancestor's builder when none is set on this panel.
   */
  public PCFBuilder getPCFBuilder() {
    if (_pcfBuilder == null && _parentPanel != null) {
      return _parentPanel.getPCFBuilder();
    }
    return _pcfBuilder;
  }

  /**
   * Removes only the revalidator from the node now. The undo-recording registration and the child
   * subscriptions stay, and ancestorAdded no longer subscribes afterwards.
   */
  public void disablePropertyChangeEvents() {
    _propertyChangeDisabled = true;
    _node.removePropertyChangeListener(_propertyRevalidator);
  }

  /**
   * Moves a child one place earlier among its parent's children; nothing happens at index 0 or
   * when the child is not found. Example: in [A, B, C], moving C removes it from index 2 and
   * inserts it at 1, giving [A, C, B]. The undo item is recorded before the move.
   */
  public void moveChildNodeUp(final AbstractPCFXMLNode childNode, boolean createUndoItem) {
    final PLXMLNode parent = (PLXMLNode) childNode.getParent();
    final int index = parent.getIndexOfChild(childNode);
    if (index != -1 && index != 0) {
      if (createUndoItem) {
        _undoManager.addEdit(new StateEdit(new ReorderChildEdit(childNode, false)));
      }

      parent.removeChildElement(childNode);
      parent.addChild(childNode, index - 1);
      fireChangedNotification();
    }
  }

  /**
   * Example: in [A, B, C], moving A down removes it, leaving [B, C], and inserts it at 1, giving
   * [B, A, C]. The last child stays where it is.
   */
  public void moveChildNodeDown(final AbstractPCFXMLNode childNode, boolean createUndoItem) {
    final PLXMLNode parent = (PLXMLNode) childNode.getParent();
    final int index = parent.getIndexOfChild(childNode);
    if (index != -1 && index != parent.getNumChildren() - 1) {
      if (createUndoItem) {
        _undoManager.addEdit(new StateEdit(new ReorderChildEdit(childNode, true)));
      }

      parent.removeChildElement(childNode);
      parent.addChild(childNode, index + 1);
      fireChangedNotification();
    }
  }

  /**
   * Same as moveChildNodeUp but within the ReflectNode, which this method expects to be present.
   */
  public void moveReflectChildNodeUp(final AbstractPCFXMLNode childNode, boolean createUndoItem) {
    final ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    final int index = reflectNode.getIndexOfChild(childNode);
    if (index != -1 && index != 0) {
      if (createUndoItem) {
        _undoManager.addEdit(new StateEdit(new ReorderReflectChildEdit(childNode, false)));
      }

      reflectNode.removeChildElement(childNode);
      reflectNode.addChild(childNode, index - 1);
      fireChangedNotification();
    }
  }

  public void moveReflectChildNodeDown(final AbstractPCFXMLNode childNode, boolean createUndoItem) {
    final ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    final int index = reflectNode.getIndexOfChild(childNode);
    if (index != -1 && index != reflectNode.getNumChildren() - 1) {
      if (createUndoItem) {
        _undoManager.addEdit(new StateEdit(new ReorderReflectChildEdit(childNode, true)));
      }

      reflectNode.removeChildElement(childNode);
      reflectNode.addChild(childNode, index + 1);
      fireChangedNotification();
    }
  }

  /**
   * Gathers modes from the child panels; the base panel adds none of its own.
   */
  public void addSharedSectionModes(HashMap<String, String> sharedSectionModes) {
    for (XMLNodePanel child : getChildren()) {
      child.addSharedSectionModes(sharedSectionModes);
    }
  }

  /**
   * Gathers selected cards from the child panels; the base panel adds none of its own.
   */
  public void addSelectedCards(HashMap<String, Integer> selectedCards) {
    for (XMLNodePanel child : getChildren()) {
      child.addSelectedCards(selectedCards);
    }
  }

  /**
   * The panels that refreshSharedSections recurses into; here they are the same as getChildren.
   */
  public List<XMLNodePanel> getChildrenForSharedSectionRefresh() {
    return getChildren();
  }

  /**
   * Records each attribute change of the node as an undo edit. It skips changes made while an edit
   * is being restored, and changes on a panel that is itself a shared section or lies inside one.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (!_isUndoingPropertyChange && !isSharedSection() && !isInSharedSection()) {
      getUndoManager().addEdit(new StateEdit(new NodePropertyChangeEdit(_node, evt.getPropertyName(), evt.getOldValue(),
          evt.getNewValue())));
    }
  }

  /**
   * _down holds the direction of the original move. restoreState moves the child the opposite way
   * and flips the flag, so the next call repeats the original move. The child's parent is read
   * again on each call.
   */
  private class ReorderChildEdit implements StateEditable {

    private AbstractPCFXMLNode _child;
    boolean _down;

    public ReorderChildEdit(AbstractPCFXMLNode child, boolean down) {
      _child = child;
      _down = down;
    }

    public void storeState(Hashtable<Object, Object> state) {
    }

    public void restoreState(Hashtable<?, ?> state) {
      if (_down) {
        moveChildNodeUp(_child, false);
      } else {
        moveChildNodeDown(_child, false);
      }
      _down = !_down;
    }


  }

  /**
   * Same alternation as ReorderChildEdit, applied to children of the ReflectNode.
   */
  private class ReorderReflectChildEdit implements StateEditable {

    private AbstractPCFXMLNode _child;
    boolean _down;

    public ReorderReflectChildEdit(AbstractPCFXMLNode child, boolean down) {
      _child = child;
      _down = down;
    }

    public void storeState(Hashtable<Object, Object> state) {
    }

    public void restoreState(Hashtable<?, ?> state) {
      if (_down) {
        moveReflectChildNodeUp(_child, false);
      } else {
        moveReflectChildNodeDown(_child, false);
      }
      _down = !_down;
    }


  }

  /**
   * Restores an attribute to the stored old value and swaps old and new, so successive calls
   * alternate between undo and redo.
   */
  private class NodePropertyChangeEdit implements StateEditable {

    private AbstractPCFXMLNode _targetNode;
    private String _name;
    private Object _oldVal;
    private Object _newVal;

    public NodePropertyChangeEdit(AbstractPCFXMLNode node, String propertyName, Object oldValue, Object newValue) {
      _targetNode = node;
      _name = propertyName;
      _oldVal = oldValue;
      _newVal = newValue;
    }

    public void storeState(Hashtable<Object, Object> state) {
    }

    public void restoreState(Hashtable<?, ?> state) {
      // Set before the write so that the propertyChange listeners it fires do not record it as a
      // new edit. The finally block resets it even if the lookup fails.
      _isUndoingPropertyChange = true;
      try {
        // The target is located again under the builder's current root node, so the write applies
        // to the tree now shown by the builder.
        PLXMLNode node = _targetNode.findUnderNewRoot(getPCFBuilder().getRootController().getNode());
        node.setAttributeValue(_name, StringUtil.asStringOrNull(_oldVal));
        Object tmp = _oldVal;
        _oldVal = _newVal;
        _newVal = tmp;
      } finally {
        _isUndoingPropertyChange = false;
      }

    }


  }


}
