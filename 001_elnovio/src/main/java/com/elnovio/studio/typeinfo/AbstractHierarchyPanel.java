/*
 * Base for east-side panes that show a tree of SourceInfoTree nodes. The constructor asks the
 * subclass's preamble whether to proceed. Only on true does it build the UI and add the panel to
 * the shell's east pane, so a rejected preamble leaves an empty panel that is never shown.
 * Building the main panel calls refreshTree, and subclasses then hand their nodes to updateTree,
 * which installs the model, may expand every node and selects the target. A double-click, or
 * activation through the automator, calls select() on the node's HierarchyInfoNode.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.ILabeledComponent;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.IJTreeAutomator;
import com.elnovio.studio.automation.JTreeAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.tree.CopyableTree;

import gw.api.scm.ScmAdapterException;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractHierarchyPanel extends JPanel implements IAutomatable, ILabeledComponent
{
  protected JTree _tree;
  protected JTreeAutomator _treeAutomator;

  public AbstractHierarchyPanel( GosuEditor gosuEditor ) throws HeadlessException
  {
    // Runs while the subclass is still being constructed. Fields a subclass sets in preamble keep
    // their values only if those fields have no initializers, because field initializers run after
    // this constructor returns.
    if( preamble( gosuEditor ) )
    {
      configUI();
      // Added to the pane only after the UI is built, so the pane receives a finished component.
      IShell.GET.instance().getDecorator().addEastPane( this );
    }
  }

  public JComponent getComponent()
  {
    return this;
  }

  public void dispose()
  {
    // Takes this panel out of the workspace pane it was added to; the panel itself is not torn
    // down here.
    IShell.GET.instance().getDecorator().removeWorkspacePane( this );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );
  }

  protected abstract String getFireIDSuffix();

  protected abstract boolean preamble( IScriptEditor scriptEditor );

  private void configUI()
  {
    setLayout( new BorderLayout() );

    JToolBar toolBar = createToolbar();
    if( toolBar != null )
    {
      add( toolBar, BorderLayout.NORTH );
    }
    JPanel mainPanel = createMainPanel();
    add( mainPanel, BorderLayout.CENTER );

    // Deferred to the event queue so the request runs after the constructor has added the panel to
    // the east pane.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        _tree.requestFocus();
      }
    } );
  }

  protected abstract JToolBar createToolbar();

  private JPanel createMainPanel()
  {
    JPanel mainPanel = new JPanel();
    BoxLayout boxLayout = new BoxLayout( mainPanel, BoxLayout.X_AXIS );
    mainPanel.setLayout( boxLayout );

    _tree = new CopyableTree();

    // The automator ID is "Tree - " plus the subclass suffix. That suffix is requested during
    // construction, so it may only depend on state set in preamble.
    _treeAutomator = new JTreeAutomator( "Tree - " + getFireIDSuffix(), _tree )
    {
      @Override
      protected void activatePath( TreePath treePath )
      {
        // Automated activation follows the same path as a user's double-click.
        doubleClickPath( treePath );
      }
    };

    _tree.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    // The same icon is used for open, closed and leaf nodes, so node state is not shown by the
    // icon.
    renderer.setOpenIcon( getIcon() );
    renderer.setClosedIcon( getIcon() );
    renderer.setLeafIcon( getIcon() );
    _tree.setCellRenderer( renderer );

    // A subclass returns null when its tree needs no work before a node expands.
    TreeWillExpandListener treeWillExpandListener = getTreeWillExpandListener();
    if( treeWillExpandListener != null )
    {
      _tree.addTreeWillExpandListener( treeWillExpandListener );
    }
    _tree.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        TreePath path = _tree.getPathForLocation( e.getX(), e.getY() );
        // Clicks that land outside any row are ignored.
        if( path == null )
        {
          return;
        }
        // Only double-clicks act here; single clicks get the JTree's default selection behaviour.
        if( e.getClickCount() == 2 )
        {
          doubleClickPath( path );
        }
      }
    } );
    JScrollPane scrollPane = new JScrollPane( _tree );
    scrollPane.setBorder( null );
    mainPanel.add( scrollPane );

    // The first tree load happens inside the constructor, possibly behind a progress dialog,
    // before the panel has been added to the east pane.
    ProgressFeedback.runWithPossibleDialog( new Callable()
    {
      public Object call() throws Exception
      {
        refreshTree();
        return null;
      }
    }, StudioDisplayKeys.instance().resolve( "AbstractHierarchyPanel.Calculating" ) );

    return mainPanel;
  }

  protected abstract Icon getIcon();

  private void doubleClickPath( TreePath path )
  {
    // Every node in the model must be a SourceInfoTree that holds a HierarchyInfoNode, or these
    // casts fail. The boolean that select returns is ignored.
    SourceInfoTree tree = (SourceInfoTree)path.getLastPathComponent();
    ((HierarchyInfoNode)tree.getSourceInfoNode()).select();
  }

  protected abstract TreeWillExpandListener getTreeWillExpandListener();

  protected abstract void refreshTree();

  protected abstract boolean shouldExpandAll();

  public IJTreeAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IJTreeAutomator.class, _treeAutomator );
  }

  protected void updateTree( SourceInfoTree rootSourceInfoTree, SourceInfoTree thisSourceInfoTree )
  {
    // Each call installs a fresh model, so earlier expansion and selection are replaced.
    DefaultTreeModel defaultTreeModel = new DefaultTreeModel( rootSourceInfoTree );
    _tree.setModel( defaultTreeModel );

    if( shouldExpandAll() )
    {
      expandAll();
    }
    // The selected node is expected to lie on the root's first-child chain; see findPathToElement.
    selectThisNode( rootSourceInfoTree, thisSourceInfoTree );
  }

  protected final void expandAll()
  {
    TreeNode tree = (TreeNode)_tree.getModel().getRoot();

    expandAll( tree );
  }

  private void expandAll( TreeNode tree )
  {
    // Pre-order walk: each node is expanded before its children. getPathToRoot needs the
    // DefaultTreeModel that updateTree installs.
    TreePath path = new TreePath( ((DefaultTreeModel)_tree.getModel()).getPathToRoot( tree ) );
    expandPath( path );

    for( int i = 0; i < tree.getChildCount(); i++ )
    {
      TreeNode node = tree.getChildAt( i );
      expandAll( node );
    }
  }

  private void expandPath( TreePath path )
  {
    _tree.expandPath( path );
  }

  private void selectThisNode( SourceInfoTree rootSourceInfoTree, SourceInfoTree thisSourceInfoTree )
  {
    List<SourceInfoTree> paths = AbstractHierarchyDialogDelegate.findPathToElement( rootSourceInfoTree, thisSourceInfoTree );

    // The list runs from root to target, so it maps directly onto a TreePath.
    _tree.setSelectionPath( new TreePath( paths.toArray( new Object[paths.size()] ) ) );
  }

  /**
   * Nodes in these trees are for display and navigation only. The three replace hooks below throw
   * IllegalStateException if called.
   */
  protected abstract static class HierarchyInfoNode extends SourceInfoNode
  {
    public HierarchyInfoNode()
    {
      // No source location is passed to the base node.
      super( null, null );
    }

    protected abstract boolean select();

    protected void localReplaceAllBegin()
    {
      throw new IllegalStateException( "Not supported" );
    }

    protected void localReplaceAllEnd()
    {
      throw new IllegalStateException( "Not supported" );
    }

    protected void localReplace( String strReplaceString ) throws ScmAdapterException
    {
      throw new IllegalStateException( "Not supported" );
    }
  }
}
