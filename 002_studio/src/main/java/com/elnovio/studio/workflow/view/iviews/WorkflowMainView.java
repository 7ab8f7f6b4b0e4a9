/*
 * Top-level view of a workflow: a split pane with an outline tree of workflow resources on the
 * left and a canvas on the right, plus detail views shown as tabs in the properties tool window.
 * The constructor creates the controller and registers this view with it. Selecting a tree node
 * goes through editTreeResource, which commits and removes the current detail view and its
 * additional views, then creates and initializes new ones from the selected node and adds them as
 * tabs. commitChanges commits every open detail view and then saves through the controller. The
 * detail-view fields and the tabs are cleared together on selection change, deactivation and
 * rebuild.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.properties.PropertiesUIHelper;
import com.elnovio.studio.splitpane.SplitPane;
import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.view.WorkflowTreeState;
import com.elnovio.studio.workflow.view.canvas.WorkflowCanvas;
import com.elnovio.studio.workflow.view.panels.TreePanel;
import com.elnovio.studio.workflow.view.resourcetrees.AbstractWorkflowResourceTree;
import com.elnovio.studio.workflow.view.resourcetrees.IResourceTree;
import com.elnovio.studio.workflow.view.resourcetrees.WorkflowProcessRootResourceTree;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentImpl;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.TreePath;

public class WorkflowMainView extends AbstractWorkflowView {
  private JPanel _mainPanel;
  private TreePanel _innerTree;
  /**
   * The root of the outline's resource model. It is rebuilt in rebuildAll so the outline reflects
   * the controller's current process.
   */
  private WorkflowProcessRootResourceTree _innerResourceTree;
  private WorkflowCanvas _canvas;
  /**
   * The detail view for the selected outline node, or null when none is shown. Its extra tab views
   * are held in _additionalViews.
   */
  private AbstractWorkflowView _currentDetailView;
  AbstractWorkflowView[] _additionalViews;
  /**
   * Mirrors the last activateUI call and starts true.
   */
  private boolean _uiActive;

  public WorkflowMainView( StudioEditor editor, Workflow process ) {
    super( editor, new WorkflowProcessController( process ) );
    // The controller gets this back reference before the resource tree is built from it.
    getController().setMainView( this );
    _innerResourceTree = new WorkflowProcessRootResourceTree( getController() );
    _uiActive = true;
  }

  public String getDisplayName() {
    return getWorkflowProcess().getResourceId().replace('\u2024', '.');
  }

  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOW;
  }

  public void rebuildAll() {
    // The scroll position is read before the canvas is discarded, so the rebuilt canvas can start
    // at the same spot. generateMainPanel must already have run for _canvas to exist.
    Point scrollPoint = _canvas.getScrollPoint();

    _innerTree = null;
    removeAllTabs();
    _currentDetailView = null;
    _canvas = null;
    _additionalViews = null;

    // This removes the old split pane, the only child of the single-cell grid. buildSplitPanes
    // then recreates the outline and canvas and reassigns their fields.
    _mainPanel.remove( 0 );
    _innerResourceTree = new WorkflowProcessRootResourceTree( getController() );
    _mainPanel.add( buildSplitPanes() );

    if( scrollPoint != null ) {
      _canvas.setInitialScrollPt( scrollPoint );
    }

    // The panel's child changed, so it is repainted and laid out again.
    _mainPanel.repaint();
    _mainPanel.revalidate();
  }

  public void refresh() {
    // Expansion and selection are captured before the controller refresh, which can replace the
    // tree nodes.
    WorkflowTreeState treeState = WorkflowTreeState.create( _innerTree.getJTree() );

    getController().refresh();

    super.refresh();

    // Restore the tree state and the detail panel later, after the refresh has been processed.
    //
    ApplicationManager.getApplication().invokeLater( () -> {
      // Passing true with false forces the detail panel to be rebuilt for the restored selection
      // without committing the old view, because the model has just been reloaded.
      treeState.apply( _innerTree.getJTree() );
      setSelectedDetailPanel( _innerTree.getSelectedTree(), true, false );
    } );
  }

  protected JComponent generateMainPanel() {
    // A 1x1 grid lets the split pane fill the panel and lets rebuildAll swap it out at index 0.
    _mainPanel = new JPanel( new GridLayout( 1, 1, 0, 0 ) );
    _mainPanel.add( buildSplitPanes() );
    return _mainPanel;
  }

  public void dispose() {
    super.dispose();
  }

  private SplitPane buildSplitPanes() {
    final JComponent tree = buildTreePanel();
    final JComponent canvas = buildCanvasPanel();
    final SplitPane horizontalPane = new SplitPane( 0, tree, canvas );
    horizontalPane.setPosition( 25 );
    return horizontalPane;
  }

  private JPanel buildTreePanel() {
    _innerTree = new TreePanel( this, WorkflowBundle.message( "WorkflowMainView.Outline" ) );
    _innerTree.reset( _innerResourceTree );
    // The root is hidden, so the process's top-level resources appear as the first rows.
    _innerTree.getJTree().setRootVisible( false );
    // The listener only opens context menus for right-clicks on the outline.
    _innerTree.getJTree().addMouseListener( new WorkflowTreeListener() );
    return _innerTree;
  }

  private JComponent buildCanvasPanel() {
    JBScrollPane canvasPanel = new JBScrollPane( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
    // The canvas is given its scroll pane, which rebuildAll later uses through getScrollPoint and
    // setInitialScrollPt.
    _canvas = new WorkflowCanvas( getController(), canvasPanel );
    return canvasPanel;
  }

  /**
   * The detail view's resource is found in the current outline by resource id and the panel is
   * force-rebuilt. If the resource is no longer in the tree, the current detail view stays as it
   * is.
   */
  public void refreshDetailPanel( boolean commitChanges ) {
    // Rebuild detail panel for currently selected resource.
    //
    if( _currentDetailView != null ) {
      AbstractWorkflowResourceTree resourceTree = findResourceTreeForResource( _currentDetailView.getWorkflowResource(), _innerResourceTree );
      if( resourceTree != null ) {
        setSelectedDetailPanel( resourceTree, true, commitChanges );
      }
    }
  }

  /**
   * forceChange rebuilds even when the same resource is selected; commitChanges decides whether
   * the outgoing views commit or are marked not to commit on dispose.
   */
  private void setSelectedDetailPanel( IResourceTree selection, boolean forceChange, boolean commitChanges) {
    // Do not let null selection change the view
    //
    if( selection == null ) {
      return;
    }

    // Replace the current detail view unless it already shows the selected resource.
    //
    if( _currentDetailView != null ) {
      Object treeResource = ((AbstractWorkflowResourceTree)selection).getWorkflowResource();
      // The comparison is by object identity, so an equal resource held in a different object
      // still causes a rebuild.
      if( _currentDetailView.getWorkflowResource() == treeResource && !forceChange ) {
        return;
      }

      // Either commit the pending changes or keep them from being committed on dispose.
      //
      if( commitChanges ) {
        _currentDetailView.commitChanges();
        for( int i = 0; _additionalViews != null && i < _additionalViews.length; i++ ) {
          AbstractWorkflowView view = _additionalViews[i];
          view.commitChanges();
        }
      }
      else {
        _currentDetailView.setCommitOnDispose( false );
        for( int i = 0; _additionalViews != null && i < _additionalViews.length; i++ ) {
          _additionalViews[i].setCommitOnDispose( false );
        }
      }

      // Hide-on-empty is turned off while the old tabs are removed, so the tool window stays open
      // until the new tabs are added, and is then turned back on.
      ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow( getProject() );
      if( propertiesToolWindow != null ) {
        propertiesToolWindow.setToHideOnEmptyContent( false );
      }
      removeAllTabs();
      if( propertiesToolWindow != null ) {
        propertiesToolWindow.setToHideOnEmptyContent( true );
      }
      _currentDetailView = null;
      _additionalViews = null;
    }

    // The selected node creates the new view. Its additional views are initialized before the main
    // detail view, while addTabs adds the main view's tab first.
    _currentDetailView = (AbstractWorkflowView)selection.createView( this );
    _additionalViews = _currentDetailView.getAdditionalViews();
    for( int i = 0; _additionalViews != null && i < _additionalViews.length; i++ ) {
      AbstractWorkflowView view = _additionalViews[i];
      view.init();
    }
    _currentDetailView.init();

    addTabs();
  }

  private void addTabs() {
    ToolWindow toolWindow = PropertiesUIHelper.getPropertiesToolWindow( getProject() );
    // Without a properties tool window no tabs are added, but the detail views have already been
    // created and initialized.
    if( toolWindow == null ) {
      return;
    }
    ContentManager contentManager = toolWindow.getContentManager();
    if( _currentDetailView != null ) {
      Content content = createContent( _currentDetailView, true );
      contentManager.addContent( content );
    }
    if( _additionalViews != null ) {
      for( AbstractWorkflowView additionalView : _additionalViews ) {
        Content content = createContent( additionalView, true );
        contentManager.addContent( content );
      }
    }

    // Showing and activating the tool window brings the new tabs into view after each selection.
    toolWindow.show( null );
    toolWindow.activate( null );
  }

  public void removeAllTabs() {
    ToolWindow toolWindow = PropertiesUIHelper.getPropertiesToolWindow( getProject() );
    if( toolWindow != null ) {
      // Passing true asks the content manager to dispose the contents it removes.
      toolWindow.getContentManager().removeAllContents( true );
    }
  }

  private Content createContent( AbstractWorkflowView view, boolean isPinnable ) {
    // The tab title applies the same U+2024-to-period replacement as getDisplayName.
    ContentImpl content = new ContentImpl( view, view.getDisplayName().replace('\u2024', '.'), isPinnable );
    content.setIcon( view.getIcon( 0 ) );
    content.putUserData( ToolWindow.SHOW_CONTENT_ICON, Boolean.TRUE );
    return content;
  }

  public boolean isUIActive() {
    return _uiActive;
  }

  /**
   * Deactivation drops the tabs and the detail-view references without committing them; activation
   * refreshes the whole view.
   */
  public void activateUI( boolean bActivate ) {
    super.activateUI( bActivate );

    _uiActive = bActivate;
    if( bActivate ) {
      refresh();
    }
    else {
      removeAllTabs();
      _currentDetailView = null;
      _additionalViews = null;
    }
  }

  public AbstractWorkflowView getCurrentDetailView() {
    return _currentDetailView;
  }

  public WorkflowCanvas getCanvas() {
    return _canvas;
  }

  public boolean isDirty() {
    return getController().isDirty();
  }

  /**
   * All detail views are committed into the model before the controller saves the process, so
   * unsaved field edits are included.
   */
  public void commitChanges() {
    // Commit currently displayed panel
    //
    if( _currentDetailView != null ) {
      _currentDetailView.commitChanges();
    }

    if( _additionalViews != null ) {
      for( AbstractWorkflowView view : _additionalViews ) {
        view.commitChanges();
      }
    }

    getController().saveWorkflowProcess();
  }

  /**
   * Null or id-less resources are ignored. If no outline node has a matching id, the selection and
   * focus stay unchanged.
   */
  public void selectWorkflowResourceTree( WorkflowResource workflowResource ) {
    if( workflowResource == null || workflowResource.getResourceId() == null ) {
      return;
    }

    List<AbstractWorkflowResourceTree> resourceTrees = new ArrayList<>();
    // The list accumulates the node path during the search and ends up holding the TreePath's
    // components.
    TreePath path = findTreePathToWorkflowResource( workflowResource, _innerResourceTree, resourceTrees );
    if( path != null ) {
      _innerTree.getJTree().grabFocus();
      _innerTree.getJTree().setSelectionPath( path );
    }
  }

  public IView editTreeResource( IResourceTree selection ) {
    if( !selection.canCreateView() ) {
      return null;
    }
    setSelectedDetailPanel( selection, false, true );
    return _currentDetailView;
  }

  /**
   * Depth-first search by resource id: each node is pushed onto resourceTrees, a match returns the
   * whole pushed path, and a miss pops the node. Example: with root R and children A and B, where
   * B matches, the search pushes R, pushes A, pops A, then pushes B and returns [R, B].
   */
  private TreePath findTreePathToWorkflowResource( WorkflowResource workflowResource, AbstractWorkflowResourceTree resourceTree, List<AbstractWorkflowResourceTree> resourceTrees ) {
    resourceTrees.add( resourceTree );
    if( workflowResource.getResourceId().equals( resourceTree.getWorkflowResource().getResourceId() ) ) {
      return new TreePath( resourceTrees.toArray( new Object[resourceTrees.size()] ) );
    }

    java.util.List<IResourceTree> children = resourceTree.getChildren();
    for( IResourceTree child : children ) {
      TreePath recursiveResult = findTreePathToWorkflowResource( workflowResource, (AbstractWorkflowResourceTree)child, resourceTrees );
      if( recursiveResult != null ) {
        return recursiveResult;
      }
    }
    resourceTrees.remove( resourceTrees.size() - 1 );
    return null;
  }

  /**
   * Same depth-first matching by resource id; the first match in pre-order wins, and null means no
   * node matches.
   */
  private AbstractWorkflowResourceTree findResourceTreeForResource( WorkflowResource workflowResource, AbstractWorkflowResourceTree resourceTree ) {
    if( workflowResource.getResourceId().equals( resourceTree.getWorkflowResource().getResourceId() ) ) {
      return resourceTree;
    }

    java.util.List<IResourceTree> children = resourceTree.getChildren();
    for( IResourceTree child : children ) {
      AbstractWorkflowResourceTree recursiveResult = findResourceTreeForResource( workflowResource, (AbstractWorkflowResourceTree)child );
      if( recursiveResult != null ) {
        return recursiveResult;
      }
    }
    return null;
  }

  public WorkflowResource getWorkflowResource() {
    return getWorkflowProcess();
  }

  /**
   * Disposes the current and additional views without committing them. The tool-window tabs are
   * not removed here.
   */
  public void disposeCurrentDetailView() {
    if( _currentDetailView != null ) {
      _currentDetailView.setCommitOnDispose( false );
      _currentDetailView.dispose();
      _currentDetailView = null;
      for( int i = 0; _additionalViews != null && i < _additionalViews.length; i++ ) {
        _additionalViews[i].setCommitOnDispose( false );
        _additionalViews[i].dispose();
      }
      _additionalViews = null;
    }
  }

  /**
   * Popup triggers are checked on both press and release because platforms differ in which mouse
   * event carries the trigger.
   */
  private class WorkflowTreeListener extends MouseAdapter {
    @Override
    public void mousePressed( MouseEvent e ) {
      super.mousePressed( e );
      if( e.isPopupTrigger() ) {
        popupContextMenu( e );
      }
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
      super.mouseReleased( e );
      if( e.isPopupTrigger() ) {
        popupContextMenu( e );
      }
    }

    private void popupContextMenu( MouseEvent e ) {
      int iXPos = e.getX();
      int iYPos = e.getY();
      TreePath path = _innerTree.getJTree().getPathForLocation( iXPos, iYPos );
      // A click outside any row gives a null path. The menu then targets the whole workflow
      // process.
      Object selection = (path == null) ? null : path.getLastPathComponent();

      _innerTree.getJTree().scrollPathToVisible( path );
      _innerTree.getJTree().setSelectionPath( path );

      WorkflowResource resource;
      if( selection instanceof AbstractWorkflowResourceTree ) {
        resource = ((AbstractWorkflowResourceTree)selection).getWorkflowResource();
      }
      else {
        resource = getWorkflowProcess();
      }

      // The controller may have no menu for the resource, in which case nothing is shown.
      JPopupMenu contextMenu = getController().getContextMenu( resource, null );
      if( contextMenu != null ) {
        contextMenu.show( _innerTree.getJTree(), e.getX(), e.getY() );
      }
    }
  }
}
