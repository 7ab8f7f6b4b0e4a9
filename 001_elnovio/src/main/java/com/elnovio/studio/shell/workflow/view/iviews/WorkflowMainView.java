/*
 * Edits a whole workflow process, with an outline tree on one side and a canvas on the other, both
 * driven by one controller created in the constructor. Choosing an outline node builds that node's
 * detail view and its extra views, initializes them and adds them as tabs in the studio workspace
 * panel. Moving to another node first commits the old views if asked, then removes their tabs.
 * Saving pushes every detail view's edits before the controller writes the process. Verifying
 * saves, reparses the source file and builds a result tree; selecting an error in that tree
 * reopens this editor at the element's line through automate.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.AssertNode;
import com.elnovio.pl.system.workflow.config.AvailableNode;
import com.elnovio.pl.system.workflow.config.EventNode;
import com.elnovio.pl.system.workflow.config.InitNode;
import com.elnovio.pl.system.workflow.config.NotificationNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowElement;
import com.elnovio.pl.system.workflow.engine.config.WorkflowProcessVerificationContext;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.search.EditorViewLocalSearcher;
import com.elnovio.studio.api.shell.IEditorProvider;
import com.elnovio.studio.api.shell.IEditorView;
import com.elnovio.studio.api.shell.ILocalSearchable;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.ActiveEditor;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.TreePanel;
import com.elnovio.studio.shell.workflow.automation.IWorkflowMainViewAutomator;
import com.elnovio.studio.shell.workflow.automation.WorkflowMainViewAutomator;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.canvas.WorkflowCanvas;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.studio.shell.workflow.view.resourcetrees.AbstractWorkflowResourceTree;
import com.elnovio.studio.shell.workflow.view.resourcetrees.RootWorkflowResourceTree;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowProcessRootResourceTree;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.PanelWithWorkspace;
import com.elnovio.studio.util.SettleModalEventQueue;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

public class WorkflowMainView extends AbstractWorkflowView
  implements IEditorView, IAutomatable
{
  private JPanel _mainPanel;
  private TreePanel _innerTree;
  private WorkflowProcessRootResourceTree _innerResourceTree;
  private WorkflowCanvas _canvas;
  /**
   * Null until a node with a view is chosen, and again during teardown; the search, active-editor
   * and tab code all check for that.
   */
  private AbstractWorkflowView _currentDetailView;
  /**
   * Extra views supplied by the current detail view, shown as further tabs; may be null.
   */
  AbstractWorkflowView[] _additionalViews;
  private WorkflowProcessLeafResourceTree _resourceTree;

  public WorkflowMainView( WorkflowNode process, WorkflowProcessLeafResourceTree resourceTree )
  {
    // The controller must exist before any panel is built, because the outline, canvas and detail
    // views all read from it. setMainView gives it a way back to this view.
    super( new WorkflowProcessController( process, resourceTree ) );
    getController().setMainView( this );
    // Built now but only shown once generateMainPanel calls buildSplitPanes.
    _innerResourceTree = new WorkflowProcessRootResourceTree( getController() );
    _resourceTree = resourceTree;
  }

  @Override
  public WorkflowProcessLeafResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  public void init( String context, Object contentId, IView previousView, IShell shell, Object[] parms )
  {
    super.init( context, contentId, previousView, shell, parms );
  }

  public String getDisplayName()
  {
    return getWorkflowProcess().getResourceId().replace( '\u2024', '.' );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow.png" );
  }

  /**
   * Created on first request and then reused.
   */
  private ILocalSearchable localSearch = null;

  public ILocalSearchable getLocalSearchable()
  {
    if( localSearch == null )
    {
      // Find, replace and find-next are allowed only while a script editor in the current detail
      // view has focus. Otherwise the base searcher's answer is overridden to false.
      localSearch = new EditorViewLocalSearcher( this )
      {
        public boolean canSearchLocal()
        {
          return super.canSearchLocal() && isScriptEditorFocused() ;
        }

        public boolean canReplaceLocal()
        {
          return super.canReplaceLocal() && isScriptEditorFocused() ;
        }

        public boolean canSearchNext()
        {
          return super.canSearchNext() && isScriptEditorFocused() ;
        }
      };
    }
    return localSearch;
  }

  private boolean isScriptEditorFocused()
  {
    // False when no detail view is open, or when none of its script editors has focus.
    return _currentDetailView != null && _currentDetailView.getFocusedScriptEditor() != null ;
  }

  @Override
  public IEditorProvider getActiveEditor()
  {
    IScriptEditor editor = null;
    if (_currentDetailView != null) {
      editor = _currentDetailView.getFocusedScriptEditor();
    }
    // The focused script editor, or null, fills two slots of the wrapper; with no detail view both
    // are null.
    return new ActiveEditor( getUndoManager(), editor, null, editor );
  }

  /**
   * Created on first call to getAutomator.
   */
  private IWorkflowMainViewAutomator automator = null;

  /**
   * Rebuilds the outline and canvas from the controller. It keeps the canvas scroll point, and if
   * the selected bottom tab belonged to this process, it reselects the same resource and tab by
   * title.
   */
  public void rebuildAll()
  {
    Point scrollPoint = _canvas.getScrollPoint();
    AbstractWorkflowView currentView = getCurrentDetailView();

    PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
    // Stays null unless the selected bottom panel is a workflow view whose process is this very
    // object; the comparison is by identity, not equality.
    String selectedTabTitle = null;
    if (mainPanelWithWorkspace != null) {
      JComponent comp = mainPanelWithWorkspace.getSelectedBottomPanel();
      if (comp instanceof AbstractWorkflowView) {
        AbstractWorkflowView abstractView = (AbstractWorkflowView) comp;
        if (abstractView.getWorkflowProcess() == this.getWorkflowProcess()) {
          selectedTabTitle = mainPanelWithWorkspace.getSelectedTabTitle();
        }
      }
    }

    // Tabs are removed before the fields are cleared, because removeAllTabs finds the tabs by
    // comparing them with _currentDetailView and _additionalViews.
    _innerTree = null;
    removeAllTabs();
    _currentDetailView = null;
    _canvas = null;
    _additionalViews = null;

    // The main panel's single child is the split pane added in generateMainPanel, so index 0 is
    // the old split pane.
    _mainPanel.remove( 0 );
    // A new root tree is built so the outline shows the controller's current nodes.
    // buildSplitPanes then assigns new values to _innerTree and _canvas.
    _innerResourceTree = new WorkflowProcessRootResourceTree( getController() );
    _mainPanel.add( buildSplitPanes() );
    // Hands the saved scroll point to the canvas that buildSplitPanes just created.
    _canvas.setInitialScrollPt( scrollPoint );
    _mainPanel.repaint();
    _mainPanel.revalidate();

    // The resource taken from the old detail view is selected in the new outline first, then the
    // workspace tab with the remembered title.
    if (selectedTabTitle != null) {
      selectWorkflowResourceTree(currentView.getWorkflowResource());
      selectTab(selectedTabTitle);
    }
  }

  public void refresh()
  {
    getController().refresh();
    super.refresh();
  }

  protected JComponent generateMainPanel()
  {
    // A one-cell grid, so the split pane fills the panel and stays its only child, as rebuildAll
    // expects.
    _mainPanel = new JPanel( new GridLayout( 1, 1, 0, 0 ) );
    _mainPanel.add( buildSplitPanes() );
    return _mainPanel;
  }

  private CollapsibleSplitPane buildSplitPanes()
  {
    JComponent tree = buildTreePanel();
    JComponent canvas = buildCanvasPanel();

    CollapsibleSplitPane horizontalPane = new CollapsibleSplitPane( 0, tree, canvas );

    horizontalPane.setPosition( 25 );
    return horizontalPane;
  }

  private JPanel buildTreePanel()
  {
    _innerTree = new TreePanel( this, StudioDisplayKeys.instance().resolve( "WorkflowMainView.Outline" ) );
    // The root is hidden, so the outline starts at the process's top-level entries.
    _innerTree.reset( _innerResourceTree );
    _innerTree.getJTree().setRootVisible( false );
    // This listener only shows context menus; selection changes go through the tree panel.
    _innerTree.getJTree().addMouseListener( new WorkflowTreeListener() );
    TabPane tabPane = new TabPane( 1 );
    tabPane.insertTab( _innerTree, _innerTree, 0 );
    return tabPane;
  }

  private JComponent buildCanvasPanel()
  {
    // Only the scroll pane is returned and placed in the split pane; the canvas is built around it
    // and kept in _canvas.
    JScrollPane canvasPanel = new JScrollPane( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
    _canvas = new WorkflowCanvas( getController(), canvasPanel );
    return canvasPanel;
  }

  /**
   * Rebuilds the tabs for the resource already on display, finding its outline node again by
   * resource id. It does nothing when no detail view exists or no node matches. commitChanges
   * decides whether the old views' edits are written first.
   */
  public void refreshDetailPanel(boolean commitChanges)
  {
    if( _currentDetailView == null )
    {
      return;
    }
    AbstractWorkflowResourceTree resourceTree = findResourceTreeForResource( _currentDetailView.getWorkflowResource(), _innerResourceTree );
    if( resourceTree != null )
    {
      setSelectedDetailPanel( resourceTree, true, commitChanges );
    }
  }

  /**
   * Replaces the detail tabs with views for the chosen node. Choosing the resource already shown,
   * with forceChange false, returns at once. refreshDetailPanel passes true so that the same
   * resource is rebuilt anyway.
   */
  private void setSelectedDetailPanel( IResourceTree selection, boolean forceChange, boolean commitChanges )
  {
    if( _currentDetailView != null )
    {
      // The cast assumes every selection here is a workflow resource tree; the resource match is
      // by identity.
      Object treeResource = ( ( AbstractWorkflowResourceTree ) selection ).getWorkflowResource();
      if( _currentDetailView.getWorkflowResource() == treeResource && !forceChange )
      {
        return;
      }
      if (commitChanges)
      {
        try
        {
          // The main detail view commits first, then each extra view; an IOException is rethrown
          // unchecked so callers need not declare it.
          _currentDetailView.commitChanges();
          for( int i = 0; _additionalViews != null && i < _additionalViews.length; i++ )
          {
            AbstractWorkflowView view = _additionalViews[i];
            view.commitChanges();
          }
        }
        catch( IOException e )
        {
          throw new RuntimeException( e );
        }
      }
      // Runs while the fields still hold the old views, since tab removal matches against them.
      removeAllTabs();
      _currentDetailView = null;
      _additionalViews = null;
    }

    // Initialize detail views as needed

    _currentDetailView = ( AbstractWorkflowView ) selection.createView( this );
    _additionalViews = _currentDetailView.getAdditionalViews();
    for( int i = 0; _additionalViews != null && i < _additionalViews.length; i++ )
    {
      AbstractWorkflowView view = _additionalViews[i];
      // Each extra view gets the node's content id plus "_2", "_3" and so on in array order. For
      // node id "x", the first extra view is "x_2" and the main view keeps "x". The extra views
      // are initialized before the main one.
      view.init( getWorkflowProcess().getResourceId(), selection.getContentId() + "_" + ( i + 2 ), view, IShell.GET.instance(), null );
    }
    _currentDetailView.init( getWorkflowProcess().getResourceId(), selection.getContentId(), _currentDetailView, IShell.GET.instance(), null );

    // Tabs are added only after every view has been initialized.
    addTabs();
  }

  /**
   * Adds the current detail tabs to the workspace panel. Only the main detail view is passed true;
   * each extra view is passed false.
   */
  private void addTabs()
  {
    PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
    if( _currentDetailView != null )
    {
      mainPanelWithWorkspace.addWorkspacePane( _currentDetailView, true );
    }
    if( _additionalViews != null )
    {
      for( AbstractWorkflowView additionalView : _additionalViews )
      {
        mainPanelWithWorkspace.addWorkspacePane( additionalView, false );
      }
    }
  }

  /**
   * Removes only those workspace tabs whose content is the current detail view or one of its extra
   * views; other tabs stay. The fields themselves are not cleared here.
   */
  public void removeAllTabs()
  {
    PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
    for( ITab tab : mainPanelWithWorkspace.getWorkspacePanes() )
    {
      if( _currentDetailView != null && tab.getContentPane().equals( _currentDetailView ) )
      {
        mainPanelWithWorkspace.removeWorkspacePane( _currentDetailView );
      }
      if( _additionalViews != null )
      {
        for( AbstractWorkflowView additionalView : _additionalViews )
        {
          if( tab.getContentPane().equals( additionalView ) )
          {
            mainPanelWithWorkspace.removeWorkspacePane( additionalView );
          }
        }
      }
    }
  }

  /**
   * The detail tabs follow activation. Switching to another editor removes them, and switching
   * back adds the same view objects again without rebuilding them.
   */
  public void activateUI( boolean bActivate )
  {
    super.activateUI( bActivate );
    if( bActivate )
    {
      addTabs();
    }
    else
    {
      removeAllTabs();
    }
  }

  public AbstractWorkflowView getCurrentDetailView()
  {
    return _currentDetailView;
  }

  public WorkflowCanvas getCanvas()
  {
    return _canvas;
  }

  /**
   * Dirty state lives in the controller, not in the detail views.
   */
  public boolean isDirty()
  {
    return getController().isDirty();
  }

  /**
   * Edits held in the detail views are pushed into the nodes before the controller saves, so the
   * save includes them. The restart flag is set only after a successful save, and an SCM failure
   * is rethrown unchecked.
   */
  public void commitChanges() throws IOException
  {
    if( _currentDetailView != null )
    {
      _currentDetailView.commitChanges();
    }
    if( _additionalViews != null )
    {
      for( AbstractWorkflowView view : _additionalViews )
      {
        view.commitChanges();
      }
    }
    try
    {
      getController().saveWorkflowProcess();
      StudioFrame.instance().setRequiresServerRestart( true );
    }
    catch( ScmAdapterException e )
    {
      throw new RuntimeException( e );
    }
  }

  /**
   * Matches by resource id rather than by object, so a resource from a freshly parsed file, as in
   * automate, still finds its outline node. A null resource or id does nothing, as does a failed
   * search.
   */
  public void selectWorkflowResourceTree( WorkflowResource workflowResource )
  {
    if( workflowResource != null && workflowResource.getResourceId() != null )
    {
      TreePath path = findTreePathToWorkflowResource( workflowResource, _innerResourceTree, new ArrayList<AbstractWorkflowResourceTree>() );
      if( path != null )
      {
        _innerTree.getJTree().setSelectionPath( path );
      }
    }
  }

  public IView editTreeResource( IResourceTree selection )
  {
    if( !selection.canCreateView() )
    {
      return null;
    }
    setSelectedDetailPanel( selection, false, true );
    return _currentDetailView;
  }

  /**
   * Depth-first search from the given node. resourceTrees holds the path to the node being
   * visited: each call appends its node and removes it again if nothing below matches. On a match,
   * the list is exactly the root-to-match path; for root R, child A and matching grandchild B it
   * yields the TreePath [R, A, B]. The first match in pre-order wins.
   */
  private TreePath findTreePathToWorkflowResource( WorkflowResource workflowResource, AbstractWorkflowResourceTree resourceTree, List<AbstractWorkflowResourceTree> resourceTrees )
  {
    resourceTrees.add( resourceTree );
    if( workflowResource.getResourceId().equals( resourceTree.getWorkflowResource().getResourceId() ) )
    {
      return new TreePath( resourceTrees.toArray( new Object[resourceTrees.size()] ) );
    }
    List<IResourceTree> children = resourceTree.getChildren();
    for( IResourceTree child : children )
    {
      TreePath recursiveResult = findTreePathToWorkflowResource( workflowResource, ( AbstractWorkflowResourceTree ) child, resourceTrees );
      if( recursiveResult != null )
      {
        return recursiveResult;
      }
    }
    // Did not find path to proposed resource
    resourceTrees.remove( resourceTrees.size() - 1 );
    return null;
  }

  /**
   * The same depth-first search by resource id, returning the matching node itself; null if none
   * matches.
   */
  private AbstractWorkflowResourceTree findResourceTreeForResource( WorkflowResource workflowResource, AbstractWorkflowResourceTree resourceTree )
  {
    if( workflowResource.getResourceId().equals( resourceTree.getWorkflowResource().getResourceId() ) )
    {
      return resourceTree;
    }
    List<IResourceTree> children = resourceTree.getChildren();
    for( IResourceTree child : children )
    {
      AbstractWorkflowResourceTree recursiveResult = findResourceTreeForResource( workflowResource, ( AbstractWorkflowResourceTree ) child );
      if( recursiveResult != null )
      {
        return recursiveResult;
      }
    }
    // Did not find path to proposed resource
    return null;
  }

  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    // A hidden editor returns null instead of a result tree.
    if( !isVisible() )
    {
      return null;
    }
    // Save workflow process and reparse it before verifying in order to
    // ensure all nodes are up-to-date.
    if( getController().isEditable() )
    {
      // Only editable processes are saved; read-only ones are verified as they stand in the source
      // file.
      try
      {
        commitChanges();
      }
      catch( IOException e )
      {
        throw new RuntimeException( e );
      }
    }

    // Verification always runs on a fresh parse, not on the nodes held in memory.
    WorkflowNode rootNode = WorkflowResourceController.instance().parseWorkflowFile( getWorkflowProcess().getSourceFile() );
    return verify( rootNode, bRecursive, bSelection, warnings, errors );
  }

  /**
   * Static, so a process can be verified without an open editor. Pattern validation is switched
   * off. warnings is never changed; errors[0] grows by the number of errors found.
   */
  public static SourceInfoTree verify( WorkflowNode process, boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    WorkflowProcessVerificationContext context = new WorkflowProcessVerificationContext();
    context.setValidatePatterns( false );
    WorkflowResourceController.instance().verifyWorkflowProcess( process, context );
    Map<String, WorkflowElement> wfErrors = context.getErrorMap();

    // With no errors, the result is a single root node marked as a success, and the counters stay
    // as they were.
    if( wfErrors.size() == 0 )
    {
      SourceInfoTree tree = new SourceInfoTree( new WorkflowProcessNode( null, process.getResourceId(), "<html><b>" + process.getResourceId() + "</b>  " + StudioDisplayKeys.instance().resolve( "WorkflowMainView.Success" ) + "</html>", false ) );
      return tree;
    }

    // Otherwise the root is marked as an error and gets one child per error-map key. Each child
    // shows the key as its text and carries the element for navigation. Three keys add 3 to
    // errors[0].
    SourceInfoTree tree = new SourceInfoTree( new WorkflowProcessNode( null, process.getResourceId(), "<html><b>" + process.getResourceId() + "</b></html>", true ) );
    for( String wfError : wfErrors.keySet() )
    {
      SourceInfoTree child = new SourceInfoTree( new WorkflowProcessNode( wfErrors.get( wfError ), process.getResourceId(), wfError, true ) );
      tree.append( child );
    }
    errors[0] += wfErrors.size();
    return tree;

  }

  public IWorkflowMainViewAutomator getAutomator()
  {
    if( automator == null )
    {
      // The automator is wrapped in SafeAutomatorProxy under its interface and created once.
      automator = SafeAutomatorProxy.get( IWorkflowMainViewAutomator.class, new WorkflowMainViewAutomator( this ) );
    }
    return automator;
  }

  /**
   * A verification result row. _contentId is the process resource id, used to open this editor
   * again when the row is selected.
   */
  private static class WorkflowProcessNode extends SourceInfoNode
  {
    private WorkflowElement _workflowElement;
    String _contentId = null;

    public WorkflowProcessNode( WorkflowElement workflowElement, String contentId, String strText, boolean isError )
    {
      super( strText, null );
      _workflowElement = workflowElement;
      _contentId = contentId;
      setError( isError );
    }

    public String createDisplayName()
    {
      return getText();
    }

    @Override
    protected boolean select()
    {
      // Asks the shell to open or show the editor for this process by its resource id.
      WorkflowMainView _view = ( WorkflowMainView ) IShell.GET.instance().editResource( RootWorkflowResourceTree.class, _contentId, null );
      // Root nodes carry no workflow element to navigate to
      if( _view != null && _workflowElement != null )
      {
        FileNameAndLineNumber lineNumber = _workflowElement.getFileNameAndLineNumber();
        // Passes the line number first among four parameters, the shape that automate in this
        // class handles.
        _view.automate( new Integer( lineNumber.getLineNumber() ), null, null, null );
      }
      // Reports success even when there was nothing to navigate to.
      return true;
    }


    @Override
    protected void localReplaceAllBegin() {
      // no-op
    }

    @Override
    protected void localReplaceAllEnd() {
      // no-op
    }

    @Override
    protected void localReplace(String strReplaceString) throws ScmAdapterException {
      // no-op
    }
  }

  @Override
  public WorkflowResource getWorkflowResource()
  {
    return getWorkflowProcess();
  }

  /**
   * Both press and release are checked, since Swing reports the popup trigger on one or the other
   * depending on the platform.
   */
  private class WorkflowTreeListener extends MouseAdapter
  {
    public void mousePressed( MouseEvent e )
    {
      super.mousePressed( e );
      if( e.isPopupTrigger() )
      {
        popupContextMenu( e );
      }
    }

    public void mouseReleased( MouseEvent e )
    {
      super.mouseReleased( e );
      if( e.isPopupTrigger() )
      {
        popupContextMenu( e );
      }
    }

    private void popupContextMenu( MouseEvent e )
    {
      // Determine the selected object based on the x,y position of the event.
      int iXPos = e.getX();
      int iYPos = e.getY();
      TreePath path = _innerTree.getJTree().getPathForLocation( iXPos, iYPos );
      // A click below the last row gives no path, so selection is null and the menu for the whole
      // process is used.
      Object selection = path == null ? null : path.getLastPathComponent();
      _innerTree.getJTree().scrollPathToVisible( path );
      _innerTree.getJTree().setSelectionPath( path );

      WorkflowResource resource;
      if( selection instanceof AbstractWorkflowResourceTree )
      {
        resource = ( ( AbstractWorkflowResourceTree ) selection ).getWorkflowResource();
      }
      else
      {
        resource = getWorkflowProcess();
      }

      // The controller builds the menu for the resource; when it returns null, no menu is shown.
      JPopupMenu contextMenu = getController().getContextMenu( resource, null );
      if( contextMenu != null )
      {
        contextMenu.show( _innerTree.getJTree(), e.getX(), e.getY() );
      }
    }
  }

  /**
   * Handles only a four-parameter call whose first parameter is an Integer line number. It
   * reparses the source, finds the node at that line, walks up to the nearest workflow resource,
   * selects it in the outline and, for a nested element, selects the matching tab. Every other
   * call, or a line with no resource above it, goes to the superclass.
   */
  public void automate( Object... params )
  {
    if( params.length == 4 && params[0] instanceof Integer )
    {
      int lineNum = ( ( Integer ) params[0] ).intValue();
      WorkflowNode rootNode = WorkflowResourceController.instance().parseWorkflowFile( getWorkflowProcess().getSourceFile() );
      FileNameAndLineNumber line = new FileNameAndLineNumber( rootNode.getLocation().getFile(), lineNum );
      PLXMLNode matchedNode = ( PLXMLNode ) rootNode.findNode( line );
      if( matchedNode.getLocation() != null )
      {
        WorkflowResource resource = getWorkflowResourceAncestor( matchedNode );
        if( resource != null )
        {
          // Rebuilds the current detail tabs without committing their edits, before the outline
          // selection moves.
          refreshDetailPanel( false );
          selectWorkflowResourceTree( resource );
          // If the matched node is itself a resource, selecting it in the outline is enough.
          if( !( matchedNode instanceof WorkflowResource ) )
          {
            // An init line opens the tab of the element that contains it, so the parent decides
            // the tab.
            if( ( Object ) matchedNode instanceof InitNode )
            {
              clickOnTab( ( PLXMLNode ) matchedNode.getParent() );
            }
            else
            {
              clickOnTab( matchedNode );
            }
          }
          return;
        }
      }
    }
    super.automate( params );
  }

  /**
   * Returns the nearest workflow resource at or above the node, or null if the walk reaches the
   * top without finding one.
   */
  private WorkflowResource getWorkflowResourceAncestor( PLXMLNode node )
  {
    while( node != null )
    {
      if( node instanceof WorkflowResource )
      {
        return ( WorkflowResource ) node;
      }
      node = ( PLXMLNode ) node.getParent();
    }
    return null;
  }

  /**
   * Looks only at extra views that are list panel models. The first view whose type pairs with the
   * node's type is selected by its display name; if no view matches, nothing happens.
   */
  private void clickOnTab( PLXMLNode xmlNode )
  {
    AbstractWorkflowView[] additionalViews = getCurrentDetailView().getAdditionalViews();
    if( additionalViews == null )
    {
      return;
    }
    for( AbstractWorkflowView view : additionalViews )
    {
      if( view instanceof WorkflowListPanelModel )
      {
        if( xmlNode instanceof AssertNode && view instanceof WorkflowAssertsView ||
            xmlNode instanceof ActivityNode && view instanceof WorkflowActivitiesView ||
            xmlNode instanceof AvailableNode && view instanceof WorkflowAvailableView ||
            xmlNode instanceof EventNode && view instanceof WorkflowEventsView ||
            xmlNode instanceof NotificationNode && view instanceof WorkflowNotificationsView
            )
        {
          selectTab(view.getDisplayName());
          return;
        }
      }
    }
  }

  private void selectTab(String tabTitle) {
    // The event queue is settled before the lookup; the tab is then found by title alone.
    SettleModalEventQueue.instance().run();
    PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
    mainPanelWithWorkspace.selectTabWithTitle(tabTitle, true);
  }
}
