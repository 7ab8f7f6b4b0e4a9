/*
 * The main studio panel. A vertical collapsible split holds the resource tree tab on top and the
 * view container below it. The split is wrapped in a right-side workspace panel, and that panel is
 * wrapped again in an outer workspace panel. The constructor creates the StudioShell first, then
 * builds the components and starts a repeating server ping. Resources are opened through
 * ResourceTreePanel, or directly through editResource(IResourceTree, ...), which reuses a view
 * found by content id and module or else creates and registers a new one. Selecting a view in the
 * container selects its resource in the tree. Back, forward and the recent-views popup use the
 * view container's tab selection history.
 */
package com.elnovio.studio.shell;

import com.elnovio.pl.system.rule.RulesAdminAPI;
import com.elnovio.studio.ResourceTreePanel;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ILabeledComponent;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.project.ExternalEditors;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.project.ProjectPropertiesPanel;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.tabpane.ITabHistoryContext;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.LabelListPopup;
import com.elnovio.studio.util.PanelWithWorkspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Studio extends JPanel {

    /**
     * The ping interval in milliseconds for the swing Timer. 60000 ms is one minute.
     */
    public final static int PING_RATE = 60000;

    public Studio() {
    super( new BorderLayout() );
    // _shell is assigned before configUi builds the components.
    init();
    }

    public StudioShell getShell() {
    return _shell;
    }

    /**
     * Returns true in every case.
     */
    public boolean promptForSave() {
        return true;
    }

  /**
   * Variant of editResource( String id, Object[] params) with an explicit root entry.
   *
   * @param resourceTreeClass if not null, defines the root tree entry to work with;
   *                          if null, the root entry isn't significant
   * @param relativeUid unique id of the resource displayed in the tree
   * @param params options passed to the view
   */
  public IView editResource(Class resourceTreeClass, Object relativeUid, Object... params) {
    return _resourceTreePanel.editResource(resourceTreeClass, relativeUid, params);
    }

  /**
   * Opens the resource with the unique id found at or below the given tree entry.
   */
  public IView editResource(IResourceTree root, Object relativeUid, Object[] params) {
    return _resourceTreePanel.editResource(root, relativeUid, params);
    }

  /**
   * Adds a module name so that the same relative uid can be resolved within one module.
   */
  public IView editResource(Class resourceTreeClass, String module, Object relativeUid, Object... params) {
    return _resourceTreePanel.editResource( resourceTreeClass, module, relativeUid, params);
    }

    /**
     * Shortcut for editResource( IResourceTree resourceTree, Object[] params) when the unique id of the
     * tree element is known.
     * @param id unique id of the resource displayed in the tree
     * @param params options passed to the view
     */
    public IView editResource(String id, Object[] params) {
    // The cast to Class picks the overload that takes a root tree class, and null for it means no
    // root entry is required.
    return _resourceTreePanel.editResource((Class)null , id, params);
    }

  public IView editResource(String id, String module, Object[] params) {
    return _resourceTreePanel.editResource(null , module, id, params);
    }

    /**
     * Returns the already opened view for the resource tree, or creates and shows a new one.
     * @param resourceTree the tree element to open
     * @param params options passed to the view
     * @return the found or created IView
     */
    public IView editResource(IResourceTree resourceTree, Object... params) {
        // A view opens only when the tree can create one and passes BaseResourceFilter. The root's
        // own active filter is not consulted here. In any other case the method returns null.
        if (resourceTree.canCreateView() && BaseResourceFilter.instance().apply(resourceTree)) {
            // The lookup key includes the module, so equal content ids in different modules get
            // separate views.
            IView  existingView = _viewContainer.findViewByContentIdAndModule(resourceTree.getContentId(),
                                                                              resourceTree.getModule());
            if (existingView == null) {
                // This Studio instance is passed as the uid argument.
                IView view = resourceTree.createView(this);
                if(view == null)
                {
                  // A tree that yields no view opens nothing and leaves the current selection
                  // unchanged.
                  return null;
                }

                // Not an existing view, so initialize and add the new one
                IView prevView = _viewContainer.getSelectedView();
                // The previously selected view is read before addView, so the new view is given
                // the view the user came from.
                view.init(getRootResourceTreeClassFrom(resourceTree), resourceTree.getContentId(), prevView, _shell, params);
                _viewContainer.addView(view, resourceTree);
                existingView = view;
            } else {
                if (existingView != _viewContainer.getSelectedView()) { // Do not change selection for the same view
                    _viewContainer.setSelectedView(existingView);
                }
            }
            // Params are replayed on both new and reused views. A varargs call with no extra
            // arguments passes an empty array, not null, so automate still runs.
            if (params != null) {
                existingView.automate(params);
            }
            return existingView;
        }

        return null;
    }

    private String getRootResourceTreeClassFrom(IResourceTree resourceTree) {
        // The walk stops at the ancestor whose parent is the root, which is a module tree. For
        // module M holding folder F holding file X, the walk goes X to F to M and returns the
        // class name of M. The tree passed in must lie below the root.
        while (resourceTree.getParent() != getRootResourceTree() ) {
            resourceTree = resourceTree.getParent();
        }
        return resourceTree.getClass().getName();
    }


    private void init()
    {
    _shell = new StudioShell(this);
    configUi();
    }


    /**
     * Exceptions from disposing the debugger manager are printed and not thrown, so the caller's
     * shutdown carries on.
     */
    protected void dispose()
    {
        try
        {
            ServiceFactory.instance().getDebuggerManager().dispose();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void configUi()
    {
    // The tree panel is built and reset before the view container exists. The selection listener
    // is attached before the split pane shows the container.
    _resourceTreePanel = new ResourceTreePanel(this);

    _treeTab = new TabPane(7);
    _treeTab.setFocusable(false);
    _treeTab.addTab( _resourceTreePanel, _resourceTreePanel );
    resetResourceTreePanel(false);

    _viewContainer = new ViewContainer(this);
    _viewContainer.addSelectionListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // A null selection means no view is selected, so focus goes back to the tree panel.
        if (_viewContainer.getSelectedView() != null) {
          selectResourceForView(_viewContainer.getSelectedView());
        } else {
          _resourceTreePanel.requestFocus();
        }
      }
    });

    _mainSplitPane = new CollapsibleSplitPane(JSplitPane.VERTICAL_SPLIT, _treeTab, _viewContainer);
    _mainSplitPane.setTextured(false);
    _mainSplitPane.setPosition(25);

    // The right workspace wraps the split pane, and the outer workspace wraps the right one. East
    // panes therefore sit beside the split, while toggleMainWindowMaximized collapses or restores
    // the outer panel's bottom panes.
    _mainPanelWithRigthWorkspace = new PanelWithWorkspace( _mainSplitPane, SwingConstants.RIGHT );
    _mainPanelWithWorkspace = new PanelWithWorkspace( _mainPanelWithRigthWorkspace );
    // A three-pixel border on the top, left and right, with none at the bottom.
    _mainPanelWithWorkspace.setBorder( BorderFactory.createMatteBorder( 3, 3, 0, 3, DesktopProperties.CONTROL_BACKGROUND.get() ) );
    setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, DesktopProperties.CONTROL_SHADOW.get() ) );

    add(_mainPanelWithWorkspace, BorderLayout.CENTER);
    preventTimeout();
    }


    private void preventTimeout() {
        // ping the server periodically so the session doesn't time out while idle
        Timer idleTimeout = new Timer(Studio.PING_RATE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            RulesAdminAPI.instance().ping();
                        } catch (Throwable t) {
                            // ignore
                        }
                    }
                }).start();
            }
        });
        idleTimeout.start();
    }


    public ResourceTreePanel getResourceTreePanel()
    {
      return _resourceTreePanel;
    }

  /**
   * Reloads the tree panel. The flag is passed on to decide whether library bean infos are reset
   * too.
   */
  private void resetResourceTreePanel(boolean bResetLibraryBeanInfos) {
        _resourceTreePanel.reset(bResetLibraryBeanInfos);
        resetSelection();
    }

  private void resetSelection()
  {
  }

  /**
   * A null pane is ignored here and in every other workspace and east pane method.
   */
  public void addWorkspacePane( ILabeledComponent pane, boolean focus )
  {
    if( pane != null )
    {
      _mainPanelWithWorkspace.addWorkspacePane( pane, focus );
    }
  }


  public void removeWorkspacePane( ILabeledComponent pane )
  {
    if( pane != null )
    {
      _mainPanelWithWorkspace.removeWorkspacePane( pane );
    }
  }

  public void showWorkspacePane( ILabeledComponent pane, boolean focus )
  {
    if( pane != null )
    {
      _mainPanelWithWorkspace.showWorkspacePane(pane, focus);
    }
  }

  public void addEastPane( ILabeledComponent pane, boolean focus )
  {
    if( pane != null )
    {
      _mainPanelWithRigthWorkspace.addWorkspacePane( pane, focus );
    }
  }


  public void removeEastPane( ILabeledComponent pane )
  {
    if( pane != null )
    {
      _mainPanelWithRigthWorkspace.removeWorkspacePane( pane );
    }
  }

  public void showEastPane( ILabeledComponent pane )
  {
    if( pane != null )
    {
      // The east pane is always shown with focus.
      _mainPanelWithRigthWorkspace.showWorkspacePane( pane, true );
    }
  }

  public void configureSettings()
  {
    configureSettings(null);
  }


  /**
   * When startPanel is non-null, that properties pane is selected before the dialog opens.
   */
  public void configureSettings(Class<ExternalEditors> startPanel)
  {

    ProjectPropertiesPanel panel = ProjectProperties.getInstance().getPropertyPanel();
    if (startPanel != null)
    {
      panel.selectPropertiesPane( startPanel );
    }
    // The panel comes from ProjectProperties, so OK and Cancel in the dialog act on the same
    // shared properties.
    final SettingsDialog dlg = new SettingsDialog( StudioDisplayKeys.instance().resolve( "Studio.Configuration_Settings", new String[0] ), panel );
    dlg.setVisible( true );
  }

  public IView getActiveView() {
    return _viewContainer.getSelectedView();
  }

  public IView[] getOpenViews() {
    return _viewContainer.getViews();
  }

  public IView getViewForTab(ITab tab) {
    return _viewContainer.getViewForTab( tab );
  }

    public boolean isPathOpenToTree(IResourceTree child)
    {
        return this._resourceTreePanel.isPathOpenToTree(child);
    }

    public IResourceTree getSelectedResourceTree()
    {
        return this._resourceTreePanel.getSelectedTree();
    }

    public RootResourceTree getRootResourceTree()
    {
        return this._resourceTreePanel.getRoot();
    }

    public void saveAll() throws IOException
    {
        // Pending auto-saved content is written first, and then the project properties. An
        // IOException from either step passes to the caller.
        AutoSaveHandler.instance().saveSynchronously();
        ProjectProperties.save();
    }

    public IView getView(Object contentId) {
        return _viewContainer.findViewByContentId(contentId);
    }

    public IView getView(Object contentId, String module) {
        return _viewContainer.findViewByContentIdAndModule(contentId, module);
    }

    public void goBackward() {
        getViewContainer().getTabSelectionHistory().goBackward();
    }

    public boolean canGoBackward() {
        return getViewContainer().getTabSelectionHistory().canGoBackward();
    }

    public void goForward() {
        getViewContainer().getTabSelectionHistory().goForward();
    }

    public boolean canGoForward() {
        return getViewContainer().getTabSelectionHistory().canGoForward();
    }

    public void showRecentViewsPopup() {

        // Entries are removed from a copy, so the history's own list is left unchanged.
        List<ITabHistoryContext> mruViewsList = new ArrayList<ITabHistoryContext>(getViewContainer().getTabSelectionHistory().getMruList());
        // The loop runs backwards, so removing an entry does not shift the entries not yet
        // checked. With three entries, removing index 2 leaves indexes 0 and 1 in place. Null
        // entries are kept.
        for (int i = mruViewsList.size() - 1; i >= 0; i--) {
            ITabHistoryContext ctx = mruViewsList.get(i);
            if (ctx != null) {
                if (ctx.represents(getViewContainer().getSelectedView() )) {
                    mruViewsList.remove(i);
                }
            }
        }

        LabelListPopup popup = new LabelListPopup( StudioDisplayKeys.instance().resolve( "Studio.Recent_Views", new String[0] ),
                mruViewsList, StudioDisplayKeys.instance().resolve( "Studio.No_recent_views", new String[0] ) );
        popup.addNodeChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                // The popup reports the chosen history context as the event source.
                ITabHistoryContext ctx =  (ITabHistoryContext)e.getSource();
                getViewContainer().getTabSelectionHistory().getTabHistoryHandler().selectTab(ctx);

            }
        });
        // The popup is placed 100 pixels left of centre and 200 pixels above centre.
        popup.show(this, getWidth() / 2 - 100, getHeight() / 2 - 200);
    }

    public ViewContainer getViewContainer() {
        return _viewContainer;
    }

    public PanelWithWorkspace getMainPanelWithWorkspace() {
        return _mainPanelWithWorkspace;
    }

    public boolean selectResourceForTab(ITab selectedTab) {
        IView view = getViewForTab(selectedTab);
        if (view != null) {
            return selectResourceForView(view);
        }
        // Returns false when the tab has no view.
        return false;
    }

    public boolean selectResourceForView(IView view) {
        Object contentId = view.getContentId();
        // The split pane is restored before the tree selection is made. The return value is the
        // tree panel's selection result.
        _mainSplitPane.restorePane();
        return getResourceTreePanel().selectResourceTree(contentId, view.getResourceTree().getModule());
    }


  public void toggleMainWindowMaximized()
  {
    // The focus owner is captured before the collapse toggle, which can change keyboard focus.
    final Component owner = FocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    _mainSplitPane.toggleCollapse( _treeTab );

    // Bottom panes are touched only if the outer panel has any. They are restored when getTopMin
    // is non-null and collapsed otherwise.
    if( _mainPanelWithWorkspace.getWorkspacePanes().length > 0)
    {
      if( _mainSplitPane.getTopMin() != null )
      {
        _mainPanelWithWorkspace.restoreBottom();
      }
      else
      {
        _mainPanelWithWorkspace.collapseBottom();
      }
    }

    if (owner != null)
    {
      // Focus is requested later, after the pending layout events caused by the toggle.
      SwingUtilities.invokeLater( new Runnable()
      {
        public void run()
        {
          owner.requestFocus();
        }
      });
    }
  }


  private StudioShell _shell;
    private PanelWithWorkspace _mainPanelWithWorkspace;
  private PanelWithWorkspace _mainPanelWithRigthWorkspace;
    private ResourceTreePanel _resourceTreePanel;
  private ViewContainer _viewContainer;
    private TabPane _treeTab;
    private CollapsibleSplitPane _mainSplitPane;
}
