/*
 * Shows the project's resources as a Swing tree, with a filter combo box above it, and passes
 * clipboard, duplicate and delete commands to the selected node. reset builds a new model from a
 * fresh root and restores the old selection by matching node names level by level. Choosing a
 * filter stores it on the root, and the model refreshes while keeping the expanded paths. Lookup
 * methods walk the nodes depth-first, either to select a node by content id or to open an editor
 * on the first node that handles an id. Selection changes are passed on as ChangeEvents, and the
 * right-click menu is built from shared popup resources plus per-node extensions.
 */
package com.elnovio.studio;

import com.google.common.base.Predicate;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IEditable;
import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.JTreeAutomator;
import com.elnovio.studio.project.ModuleResourceTree;
import com.elnovio.studio.shell.BaseResourceFilter;
import com.elnovio.studio.shell.CopyOnEditResourceFilter;
import com.elnovio.studio.shell.DynamicFileMenus;
import com.elnovio.studio.shell.IRefreshOnLocaleChange;
import com.elnovio.studio.shell.OpenForEditResourceFilter;
import com.elnovio.studio.shell.ResourceTreeModel;
import com.elnovio.studio.shell.RootResourceTree;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.StudioController;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.UiMerger;
import com.elnovio.studio.shell.resources.StudioPopupMenus;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.menus.PopupMenuResources;

import gw.api.studio.IResourceTreeFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.ObjectUtils;

/**
 * Represents the panel that contains the resource tree.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class ResourceTreePanel extends JPanel implements ILabel, IEditable, IRefreshOnLocaleChange {

  // Gives access to the shell, which initializes a new root in reset and opens editors in
  // openSelectedTree and editResource.
  private Studio _studioComponent;
  private JTree _tree;
  private JTreeAutomator _treeAutomator;
  // Holds ChangeListener registrations, which fireNodeChanged notifies on every tree selection
  // change.
  private EventListenerList _selectionListenerList;

  // Context-menu entries are created lazily and reused; the add methods check whether each entry
  // is already in the popup before inserting it.
  private JMenu _newMenu;
  private JMenuItem _deleteMenu;
  private JMenu _scmMenu;

  // Chooses between the pruning search and the filter-first search in getResourceTreePath.
  private final boolean _fastResourceScanning;

  public ResourceTreePanel(Studio studioComponent) {
    _studioComponent = studioComponent;
    _selectionListenerList = new EventListenerList();

    // If the property is absent, fast scanning is on; if it is set, Boolean.valueOf is true only
    // for "true" in any case, so a value such as "yes" turns it off.
    String fastScanning = System.getProperty("studio.fast.resource.scanning");
    _fastResourceScanning = fastScanning != null
            ? Boolean.valueOf(fastScanning)
            : true;

    // Must run in the constructor because configUi creates _tree, which almost every other method
    // dereferences.
    configUi();
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("ResourceTreePanel.Resources");
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/folder_closed.png");
  }

  // Returns null when nothing is selected; the cast assumes every node in the model implements
  // IResourceTree.
  public IResourceTree getSelectedTree() {
    TreePath path = _tree.getSelectionPath();
    if (path == null) {
      return null;
    }

    Object selection = path.getLastPathComponent();
    return (IResourceTree) selection;
  }

  public void addSelectionChangeListener(ChangeListener l) {
    _selectionListenerList.add(ChangeListener.class, l);
  }

  public void removeSelectionChangeListener(ChangeListener l) {
    _selectionListenerList.remove(ChangeListener.class, l);
  }

  // Assumes reset has installed a model whose root is a RootResourceTree; the filter listener and
  // the path searches rely on this.
  public RootResourceTree getRoot() {
    return (RootResourceTree) _tree.getModel().getRoot();
  }

  // Clipboard queries return false when nothing is selected and otherwise defer to the selected
  // node.
  public boolean canClipCut(Clipboard c) {
    IResourceTree resourceTree = getSelectedTree();
    return resourceTree != null && resourceTree.canClipCut(c);
  }

  public boolean canClipCopy(Clipboard c) {
    IResourceTree resourceTree = getSelectedTree();
    return resourceTree != null && resourceTree.canClipCopy(c);
  }

  public boolean canClipPaste(Clipboard c) {
    IResourceTree resourceTree = getSelectedTree();
    return resourceTree != null && resourceTree.canClipPaste(c);
  }

  public boolean canDuplicate() {
    IResourceTree resourceTree = getSelectedTree();
    return resourceTree != null && resourceTree.canDuplicate();
  }

  // No selection maps to CANNOT_DELETE, so delete actions stay disabled.
  public DeletionState getDeletionState() {
    IResourceTree resourceTree = getSelectedTree();
    if (resourceTree == null) {
      return DeletionState.CANNOT_DELETE;
    }
    return resourceTree.getDeletionState();
  }

  // The command methods below do nothing when no node is selected.
  public void clipCut(Clipboard c) {
    IResourceTree resourceTree = getSelectedTree();
    if (resourceTree != null) {
      resourceTree.clipCut(c);
    }
  }

  public void clipCopy(Clipboard c) {
    IResourceTree resourceTree = getSelectedTree();
    if (resourceTree != null) {
      resourceTree.clipCopy(c);
    }
  }

  public void clipPaste(Clipboard c) {
    IResourceTree resourceTree = getSelectedTree();
    if (resourceTree != null) {
      resourceTree.clipPaste(c);
    }
  }

  public void duplicate() {
    IResourceTree resourceTree = getSelectedTree();
    if (resourceTree != null) {
      resourceTree.duplicate();
    }
  }

  public void delete() {
    IResourceTree resourceTree = getSelectedTree();
    if (resourceTree != null) {
      resourceTree.delete();
    }
  }

  public JTree getTree() {
    return _tree;
  }

  public JTreeAutomator getTreeAutomator() {
    return _treeAutomator;
  }

  /**
   * Configures the user interface.
   */
  @SuppressWarnings({"unchecked"})
  private void configUi() {
    // PAGE_AXIS stacks the components in the order they are added at the end of this method:
    // filter combo on top, tree below.
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    setDoubleBuffered(true);

    final JComboBox filter;
    {
      // Internal mode leaves out CopyOnEditResourceFilter, giving two choices instead of three;
      // BaseResourceFilter comes first, so the combo box shows it initially.
      Object[] filters = StudioConfiguration.getInstance().isInInternalMode()
              ? new Object[]{BaseResourceFilter.instance(), OpenForEditResourceFilter.instance()}
              : new Object[]{BaseResourceFilter.instance(), CopyOnEditResourceFilter.instance(), OpenForEditResourceFilter.instance()};
      filter = new JComboBox(filters);
      filter.setRenderer(new ResourceTreeFilterRenderer());
      // Width is unlimited but height is capped at the preferred height, so BoxLayout gives the
      // extra vertical space to the scroll pane.
      filter.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int) filter.getPreferredSize().getHeight()));
      filter.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The old filter and the expanded paths are read before setActiveFilter, so refresh can
          // compare both filters and reopen the same branches.
          Predicate oldFilter = getRoot().getActiveFilter();
          Predicate newFilter = (Predicate) filter.getSelectedItem();
          getRoot().setActiveFilter((IResourceTreeFilter) newFilter);
          ((ResourceTreeModel) _tree.getModel()).refresh(oldFilter, newFilter, _tree.getExpandedDescendants(new TreePath(_tree.getModel().getRoot())));
        }
      });
    }

    // Shows the wait cursor during expansion; the finally block restores it with the returned key
    // even if expanding throws.
    _tree = new JTree() {
      public void expandPath(TreePath path) {
        Component key = StudioUtilities.showWaitCursor(true);
        try {
          super.expandPath(path);
        } finally {
          StudioUtilities.showWaitCursor(false, key);
        }
      }
    };
    // With the root hidden, its children form the top-level rows, and root handles let them be
    // expanded.
    _tree.setRootVisible(false);
    _tree.setShowsRootHandles(true);
    _tree.addMouseListener(new ResourceTreeListener(this));
    // Register a KeyListener to activate the selected tree when the user hits "Enter"
    _tree.addKeyListener(new ResourceTreeKeyAdapter());
    _tree.setRowHeight(18);
    _tree.setCellRenderer(new ResourceTreeCellRenderer(_tree));
    // Single selection means getSelectionPath, and so getSelectedTree, always refers to the one
    // selected node.
    _tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    _tree.addTreeSelectionListener(new ResourceTreeSelectionHandler());
    _tree.setVisibleRowCount(20);
    // Registering with the shared ToolTipManager is required for per-node tooltips to appear.
    ToolTipManager.sharedInstance().registerComponent(_tree);

    JScrollPane scrollPane = new JScrollPane(_tree);
    scrollPane.setBorder(null);
    // activatePath has an empty body here, so activating a path through the automator does nothing
    // in this panel.
    _treeAutomator = new JTreeAutomator("ResourceTree", _tree) {
      protected void activatePath(TreePath treePath) {
      }
    };

    add(filter);
    add(scrollPane);
  }

  /**
   * Opens the actually selected tree.
   */
  void openSelectedTree() {
    // Triggered by the Enter key adapter; with no selection there is nothing to open.
    IResourceTree selection = getSelectedTree();
    if (selection == null) {
      return;
    }

    _studioComponent.getShell().editResource(selection, null);
  }

  // EventListenerList stores pairs of class and listener; stepping down by two from length-2
  // visits each listener, the last one registered first.
  private void fireNodeChanged(ChangeEvent e) {
    Object[] listeners = _selectionListenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ChangeListener.class) {
        ((ChangeListener) listeners[i + 1]).stateChanged(e);
      }
    }
  }

  public void reset(boolean bResetLibraryBeanInfos) {
    // Captured before setModel, because installing a new model clears the tree's selection.
    TreePath selectedPath = _tree.getSelectionPath();

    RootResourceTree root = new RootResourceTree();
    root.initialize(_studioComponent.getShell(), null);

    ResourceTreeModel rootModel = new ResourceTreeModel(root);
    _tree.setModel(rootModel);
    // With exactly one child under the hidden root, row 0 is that child, and it is expanded.
    if (rootModel.getChildCount(root) == 1) {
      // Only 1 Project in the Resource View, expand the tree
      _tree.expandRow(0);
    }
    restoreSelectedPath(selectedPath);
  }

  // The old path holds nodes from the discarded model, so each level is matched by toString
  // against the new children. Example: old path [root, A, B, C] where C no longer exists; A and B
  // match, and at i=3 select has 3 entries, so the loop stops and B is selected. A path holding
  // only the root is ignored.
  private void restoreSelectedPath(TreePath path) {
    if (path != null && path.getPathCount() > 1) {
      IResourceTree modelNode = (IResourceTree) _tree.getModel().getRoot();
      TreePath select = new TreePath(modelNode);
      for (int i = 1; i < path.getPathCount(); i++) {
        IResourceTree pathChild = (IResourceTree) path.getPathComponent(i);
        for (IResourceTree childCsr : modelNode.getChildren()) {
          if (childCsr.toString().equals(pathChild.toString())) {
            modelNode = childCsr;
            select = select.pathByAddingChild(modelNode);
            break;
          }
        }
        // Each matched level adds one entry, so after level i select should hold i+1 entries;
        // fewer means no child matched and the deeper levels cannot be found.
        if (select.getPathCount() <= i) {
          break;
        }
      }
      _tree.setSelectionPath(select);
    }
  }

  // A null module searches every module.
  public IView editResource(Class resourceTreeClass, Object relativeUid, Object[] params) {
    return editResource(resourceTreeClass, null, relativeUid, params);
  }

  public IView editResource(Class resourceTreeClass, String module, Object relativeUid, Object[] params) {
    ResourceTreeModel model = (ResourceTreeModel) _tree.getModel();
    RootResourceTree root = (RootResourceTree) model.getRoot();

    // equals a search without type...
    if (resourceTreeClass == ModuleResourceTree.class) {
      resourceTreeClass = null;
    }

    // Searches only modules that pass the active filter and match the module name; the first
    // non-null view found, in child order, is returned.
    for (IResourceTree moduleTree : root.getChildren()) {
      if (root.getActiveFilter().apply(moduleTree)
              && (module == null || ObjectUtils.equals(moduleTree.getModule(), module))) {
        IView view = editResourceDirectly(moduleTree.getChildren(), resourceTreeClass, relativeUid, params);
        if (view != null) {
          return view;
        }
      }
    }

    return null;
  }

  // The class check applies only to the given roots; editResource then recurses into their
  // descendants without checking type.
  public IView editResourceDirectly(List<? extends IResourceTree> resourceTreeRoots, Class resourceTreeClass, Object relativeUid, Object[] params) {
    for (IResourceTree resourceTreeRoot : resourceTreeRoots) {
      if (resourceTreeClass != null && !resourceTreeClass.isAssignableFrom(resourceTreeRoot.getClass())) {
        continue;
      }

      IView view = editResource(resourceTreeRoot, relativeUid, params);
      if (view != null) {
        return view;
      }
    }

    return null;
  }

  public IResourceTree getResourceTree(Object contentId) {
    return getResourceTree((IResourceTree) _tree.getModel().getRoot(), contentId);
  }

  // Uses BaseResourceFilter whatever filter is active, and searches depth-first in pre-order. The
  // node itself is compared before its children, and every node must have a non-null content id
  // because equals is called on it.
  public static IResourceTree getResourceTree(IResourceTree node, Object contentID) {
    if (node.getContentId().equals(contentID)) {
      return node;
    }

    for (IResourceTree child : node.getChildren()) {
      if (BaseResourceFilter.instance().apply(child)) {
        IResourceTree result = getResourceTree(child, contentID);
        if (result != null) {
          return result;
        }
      }
    }

    return null;
  }

  // Returns true only when a path is found, after scrolling to it, selecting it and focusing the
  // tree.
  public boolean selectResourceTree(Object contentId) {
    Object root = _tree.getModel().getRoot();
    TreePath path = getResourceTreePath((IResourceTree) root, new TreePath(root), contentId);
    if (path != null) {
      _tree.scrollPathToVisible(path);
      _tree.setSelectionPath(path);
      _tree.requestFocus();
    }
    return path != null;
  }

  public boolean selectResourceTree(Object contentId, String module) {
    Object root = _tree.getModel().getRoot();
    TreePath path = getResourceTreePath((IResourceTree) root, new TreePath(root), contentId, module);
    if (path != null) {
      _tree.scrollPathToVisible(path);
      _tree.setSelectionPath(path);
      _tree.requestFocus();
    }
    return path != null;
  }

  // Depth-first search that extends path one child at a time. In fast mode, mightContain prunes
  // whole subtrees, and the active filter is checked on a child only after a match is found below
  // it; if the child is rejected, the search moves on to its siblings. Otherwise filtered children
  // are skipped before the search descends into them.
  private TreePath getResourceTreePath(IResourceTree root, TreePath path, Object contentId) {
    if (root.getContentId().equals(contentId)) {
      return path;
    }

    if (_fastResourceScanning) {
      if (!root.mightContain(contentId)) {
        return null;
      }

      for (IResourceTree child : root.getChildren()) {
        TreePath pathWithChild = path.pathByAddingChild(child);
        TreePath pathReturnedFromChild = getResourceTreePath(child, pathWithChild, contentId);
        if (pathReturnedFromChild != null) {
          // Only accept the path if the child passes the active filter
          if (getRoot().getActiveFilter().apply(child)) {
            return pathReturnedFromChild;
          }
        }
      }
    } else {
      for (IResourceTree child : root.getChildren()) {
        // Ignore filtered resource trees
        if (getRoot().getActiveFilter().apply(child)) {
          TreePath pathWithChild = path.pathByAddingChild(child);
          TreePath pathReturnedFromChild = getResourceTreePath(child, pathWithChild, contentId);
          if (pathReturnedFromChild != null) {
            return pathReturnedFromChild;
          }
        }
      }
    }
    return null;
  }

  // Same search as the content-id version, but a node matches only if its module is also equal;
  // module must be non-null because equals is called on it.
  private TreePath getResourceTreePath(IResourceTree root, TreePath path, Object contentId, String module) {
    if (root.getContentId().equals(contentId) && module.equals(root.getModule())) {
      return path;
    }

    if (_fastResourceScanning) {
      if (!root.mightContain(contentId)) {
        return null;
      }

      for (IResourceTree child : root.getChildren()) {
        TreePath pathWithChild = path.pathByAddingChild(child);
        TreePath pathReturnedFromChild = getResourceTreePath(child, pathWithChild, contentId, module);
        if (pathReturnedFromChild != null) {
          // Only accept the path if the child passes the active filter
          if (getRoot().getActiveFilter().apply(child)) {
            return pathReturnedFromChild;
          }
        }
      }
    } else {
      for (IResourceTree child : root.getChildren()) {
        // Ignore filtered resource trees
        if (getRoot().getActiveFilter().apply(child)) {
          TreePath pathWithChild = path.pathByAddingChild(child);
          TreePath pathReturnedFromChild = getResourceTreePath(child, pathWithChild, contentId, module);
          if (pathReturnedFromChild != null) {
            return pathReturnedFromChild;
          }
        }
      }
    }
    return null;
  }

  // The first node in depth-first order whose handlesId accepts the id wins: it is selected in the
  // tree and opened, and when params is null a one-element array holding relativeUid is passed
  // instead. A null children list is treated as a leaf.
  public IView editResource(IResourceTree resourceTreeRoot,
                            Object relativeUid,
                            Object[] params) {
    if (resourceTreeRoot.handlesId(relativeUid, params)) {
      _tree.setSelectionPath(new TreePath(ResourceTreeModel.getPathToRoot(resourceTreeRoot)));
      return _studioComponent.getShell().editResource(resourceTreeRoot, params != null ? params : new Object[]{relativeUid});
    }
    List<? extends IResourceTree> resourceTreeRoots = resourceTreeRoot.getChildren();
    if (resourceTreeRoots != null) {
      for (IResourceTree root : resourceTreeRoots) {
        IView view = editResource(root, relativeUid, params);
        if (view != null) {
          return view;
        }
      }
    }

    return null;
  }

  public void displayContextMenu(IResourceTree resourceTree, final int iXPos, final int iYPos) {
    final JPopupMenu contextMenu = getContextMenu(resourceTree);
    if (contextMenu == null) {
      return;
    }

    // The menu is shown on the panel, not the tree, so the click point is converted into panel
    // coordinates.
    final Point ptShow = SwingUtilities.convertPoint(_tree, iXPos, iYPos, this);
    // Deferred to the event queue, so enabled states are synced from the actions just before the
    // popup appears.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        // Sync the enabled state of the menu items with their actions.
        for (MenuElement menuElement : contextMenu.getSubElements()) {
          if (menuElement instanceof JMenuItem) {
            Action action = ((JMenuItem) menuElement).getAction();
            if (action != null) {
              ((JMenuItem) menuElement).setEnabled(action.isEnabled());
            }
          }
        }

        contextMenu.show(ResourceTreePanel.this, ptShow.x, ptShow.y);
      }
    });
  }

  public JPopupMenu getContextMenu(IResourceTree resourceTree) {
    if (resourceTree == null) {
      return null;
    }

    // The popup comes from shared resources by key; the add methods below check membership, so
    // repeated calls do not duplicate entries when the same popup instance is returned.
    PopupMenuResources popups = ResourceBundleFactory.instance().getPopupMenuResources(StudioPopupMenus.class.getName());
    JPopupMenu contextMenu = popups.handleGetPopupMenu("_resourceTree");

    if (contextMenu == null) {
      return null;
    }

    // Delete and New are both inserted at index 0, so this call order puts New, then a separator,
    // then Delete, then a separator at the top; Source Control goes near the end.
    addDeleteMenuItem(contextMenu);
    addNewMenu(contextMenu);
    addScmMenu(contextMenu);

    MenuExtension[] menuExtensions = resourceTree.getContextMenu();
    if (menuExtensions != null) {
      UiMerger.instance().mergeTransientPopupMenuItems(contextMenu, menuExtensions);
    }

    return contextMenu;
  }

  private void addNewMenu(JPopupMenu contextMenu) {
    // Returns early if the entry is already in this popup; otherwise a new JMenu replaces the
    // field.
    if (_newMenu != null && contextMenu.getComponentIndex(_newMenu) >= 0) {
      return;
    }

    _newMenu = new JMenu(StudioDisplayKeys.instance().resolve("ResourceTreePanel.New")) {
      // Hidden when none of its items is enabled; the separator below mirrors this visibility.
      public boolean isVisible() {
        for (Component component : getPopupMenu().getComponents()) {
          if (component.isEnabled()) {
            return super.isVisible();
          }
        }
        return false;
      }

      // Resolved on every call, so the label follows locale changes without rebuilding the menu.
      public String getText() {
        return StudioDisplayKeys.instance().resolve("ResourceTreePanel.New");
      }
    };
    DynamicFileMenus.instance().addNewMenuItems(_newMenu);

    contextMenu.insert(new JSeparator() {
      public boolean isVisible() {
        return _newMenu.isVisible();
      }
    }, 0);
    contextMenu.insert(_newMenu, 0);
  }

  private void addDeleteMenuItem(JPopupMenu contextMenu) {
    // Created once; its enabled state and text are recomputed on every call.
    if (_deleteMenu == null) {
      GenericAction action = new GenericAction();
      action.setConditionalActionHandler(new StudioController.DeleteActionHandler());
      action.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/delete.gif"));
      action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
      _deleteMenu = new JMenuItem(action);
    }

    GenericAction action = (GenericAction) _deleteMenu.getAction();
    boolean isEnabled = _deleteMenu.isEnabled();
    // Enablement comes from the static getCurrentlySelectedTree, meaning the studio frame's
    // resource panel selection.
    boolean shouldBeEnabled = ((StudioController.DeleteActionHandler) action.getConditionalActionHandler()).isEnabled(getCurrentlySelectedTree());
    if (isEnabled != shouldBeEnabled) {
      _deleteMenu.setEnabled(shouldBeEnabled);
    }

    _deleteMenu.setText(action.getName());

    // When already present, only the enabled state and text above are updated.
    if (contextMenu.getComponentIndex(_deleteMenu) >= 0) {
      return;
    }

    contextMenu.insert(new JSeparator(), 0);
    contextMenu.insert(_deleteMenu, 0);
  }

  private void addScmMenu(JPopupMenu scmMenu) {
    if (_scmMenu != null && scmMenu.getComponentIndex(_scmMenu) >= 0) {
      return;
    }

    _scmMenu = new JMenu(StudioDisplayKeys.instance().resolve("ResourceTreePanel.Source_Control")) {
      public String getText() {
        return StudioDisplayKeys.instance().resolve("ResourceTreePanel.Source_Control");
      }
    };
    DynamicFileMenus.instance().addScmMenuItems(_scmMenu);
    // Each insert goes before the last component. Example: [a, b, z] has 3 components, so the menu
    // goes at 2, giving [a, b, scm, z]; then the separator goes at 3, giving [a, b, scm, sep, z].
    scmMenu.insert(_scmMenu, scmMenu.getComponentCount() - 1);
    scmMenu.insert(new JSeparator(), scmMenu.getComponentCount() - 1);
  }

  public boolean isPathOpenToTree(IResourceTree child) {
    // Checks whether the child's parent is expanded, which is what makes the child visible; child
    // must have a parent.
    IResourceTree[] path = ResourceTreeModel.getPathToRoot(child.getParent());
    return getTree().isExpanded(new TreePath(path));
  }

  public void localeChanged() {
    getRoot().refresh(true);
    // Besides refreshing the root's nodes, every component in the shared popup that implements
    // IRefreshOnLocaleChange is refreshed.
    PopupMenuResources popups = ResourceBundleFactory.instance().getPopupMenuResources(StudioPopupMenus.class.getName());
    JPopupMenu contextMenu = popups.handleGetPopupMenu("_resourceTree");
    List<IRefreshOnLocaleChange> toRefresh = StudioUtilities.findDecendents(contextMenu, IRefreshOnLocaleChange.class);
    for (IRefreshOnLocaleChange comp : toRefresh) {
      comp.localeChanged();
    }
  }

  /**
   * Listener for handling the "Enter" key which should open the selected tree.
   */
  class ResourceTreeKeyAdapter extends KeyAdapter {

    public void keyTyped(KeyEvent e) {
      // keyTyped receives the Enter character as '\n', which equals VK_ENTER; requiring zero
      // modifiers limits this to a plain Enter.
      if (e.getKeyChar() == KeyEvent.VK_ENTER && e.getModifiers() == 0) {
        openSelectedTree();
      }
    }
  }

  /**
   * Listener for selection changes.
   */
  class ResourceTreeSelectionHandler implements TreeSelectionListener {

    public void valueChanged(TreeSelectionEvent e) {
      // Runs for both added and removed selections; the node on the event's path becomes the
      // ChangeEvent source.
      IResourceTree selection = (IResourceTree) e.getPath().getLastPathComponent();
      fireNodeChanged(new ChangeEvent(selection));
    }
  }

  private class ResourceTreeFilterRenderer extends DefaultListCellRenderer {
    private IResourceTreeFilter _filter;

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
      // Stored before the super call, so the overridden getIcon returns the filter's icon while
      // this label renders; the foreground is changed only when the filter supplies a color.
      _filter = (IResourceTreeFilter) value;
      Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (_filter != null) {
        Color color = _filter.getColor();
        if (color != null) {
          component.setForeground(color);
        }
      }
      return component;
    }

    public Icon getIcon() {
      if (_filter == null) {
        return super.getIcon();
      }
      return _filter.getIcon();
    }
  }

  // Static, so it reads the selection from the panel owned by the studio frame singleton, not
  // necessarily this instance.
  public static IResourceTree getCurrentlySelectedTree() {
    return StudioFrame.instance().getStudio().getResourceTreePanel().getSelectedTree();
  }
}
