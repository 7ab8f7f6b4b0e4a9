/*
 * Shows a scroll-wrapped, single-selection JTree of IResourceTree nodes as a labelled panel with a
 * fixed folder icon. Any selection change opens the selected node in the owning view through
 * editTreeResource, and the clipboard and delete actions are passed to the selected node when
 * there is one. reset rebuilds the model from a freshly initialized root and then re-selects the
 * old path by matching node names level by level. editResource searches the tree depth-first for a
 * content id, selects and scrolls to the match, and opens it.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.ResourceTreeCellRenderer;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.Clipboard;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreePanel extends JPanel implements ILabel
{
  private String _displayName;
  private JTree _tree;
  private IView _view;

  @SuppressWarnings("InconsistentLabel")
  public TreePanel( IView view, String displayName )
  {
    _view = view;
    _displayName = displayName;
    configUi();
  }

  public String getDisplayName()
  {
    return _displayName;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/folder_closed.png" );
  }

  public IResourceTree getSelectedTree()
  {
    TreePath path = _tree.getSelectionPath();
    if( path == null )
    {
      return null;
    }
    Object selection = path.getLastPathComponent();
    // The cast relies on every node in the model being an IResourceTree.
    return (IResourceTree)selection;
  }
  
  public IResourceTree getRoot()
  {
    return (IResourceTree)(_tree.getModel().getRoot());
  }

  public boolean canClipCut( Clipboard c )
  {
    IResourceTree resourceTree = getSelectedTree();
    return resourceTree != null && resourceTree.canClipCut( c );
  }

  public boolean canClipCopy( Clipboard c )
  {
    IResourceTree resourceTree = getSelectedTree();
    return resourceTree != null && resourceTree.canClipCopy( c );
  }

  public boolean canClipPaste( Clipboard c )
  {
    IResourceTree resourceTree = getSelectedTree();
    return resourceTree != null && resourceTree.canClipPaste( c );
  }

  public boolean canDelete()
  {
    IResourceTree resourceTree = getSelectedTree();
    // Any deletion state other than CANNOT_DELETE allows the delete action.
    return resourceTree != null && resourceTree.getDeletionState() != DeletionState.CANNOT_DELETE;
  }

  public void clipCut( Clipboard c )
  {
    IResourceTree resourceTree = getSelectedTree();
    if( resourceTree != null )
    {
      resourceTree.clipCut( c );
    }
  }

  public void clipCopy( Clipboard c )
  {
    IResourceTree resourceTree = getSelectedTree();
    if( resourceTree != null )
    {
      resourceTree.clipCopy( c );
    }
  }

  public void clipPaste( Clipboard c )
  {
    IResourceTree resourceTree = getSelectedTree();
    if( resourceTree != null )
    {
      resourceTree.clipPaste( c );
    }
  }

  public void delete()
  {
    IResourceTree resourceTree = getSelectedTree();
    if( resourceTree != null )
    {
      resourceTree.delete();
    }
  }

  public JTree getJTree()
  {
    return _tree;
  }

  private void configUi()
  {
    setLayout( new GridBagLayout() );
    GridBagConstraints c = new GridBagConstraints();

    setDoubleBuffered( true );

    _tree = new JTree();
    _tree.setRootVisible( true );
    _tree.setShowsRootHandles( true );
    _tree.setRowHeight( 18 );
    _tree.setCellRenderer( new ResourceTreeCellRenderer( _tree ) );
    _tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    _tree.addTreeSelectionListener( new ResourceTreeSelectionHandler() );
    _tree.setVisibleRowCount( 20 );

    JScrollPane scrollPane = new JScrollPane( _tree );
    scrollPane.setBorder( null );

    // These constraints let the scroll pane take all of the panel's space in both directions.
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.weighty = 1;
    add( scrollPane, c );
  }

  class ResourceTreeSelectionHandler implements TreeSelectionListener
  {
    /**
     * Fires on programmatic selection changes as well, such as those made by restoreSelectedPath
     * and editResource.
     */
    public void valueChanged( TreeSelectionEvent e )
    {
      openSelectedTree();
    }
  }

  void openSelectedTree()
  {
    IResourceTree selection = getSelectedTree();
    if( selection == null )
    {
      return;
    }
    _view.editTreeResource( selection );
  }

  /**
   * Resets this view's tree to the state of the tree the root node represents.
   */
  public void reset( IResourceTree root )
  {
    TreePath selectedPath = _tree.getSelectionPath();

    // The selection is captured first because installing a new model clears it.
    root.initialize( IShell.GET.instance(), null );
    _tree.setModel( new ResourceTreeModel( root ) );

    restoreSelectedPath( selectedPath );
  }

  private void restoreSelectedPath( TreePath path )
  {
    // A null path or one holding only the root has nothing to restore.
    if( path == null || path.getPathCount() <= 1 )
    {
      return;
    }

    IResourceTree modelNode = (IResourceTree)_tree.getModel().getRoot();
    TreePath select = new TreePath( modelNode );

    // Levels are matched by toString among the current node's children. If a level has no match,
    // the walk stays on the last matched node, so old path Root/A/B with B gone selects Root/A.
    for( int i = 1; i < path.getPathCount(); i++ )
    {
      IResourceTree pathChild = (IResourceTree) path.getPathComponent( i );

      for( IResourceTree childCsr : modelNode.getChildren() )
      {
        if( childCsr.toString().equals( pathChild.toString() ) )
        {
          modelNode = childCsr;
          select = select.pathByAddingChild( modelNode );
          break;
        }

      }
    }

    // Setting the selection fires the selection handler, so the restored node is opened in the
    // view.
    _tree.setSelectionPath( select );
  }

  /**
   * Only the root's direct children are compared, and the class must match exactly, not a
   * subclass; returns null when none match.
   */
  public IView editResource( Class resourceTreeClass, Object relativeUid )
  {
    ResourceTreeModel model = ((ResourceTreeModel) _tree.getModel());
    RootResourceTree root = (RootResourceTree) model.getRoot();
    List<IResourceTree> resourceTreeRoots = root.getChildren();
    for( IResourceTree resourceTreeRoot : resourceTreeRoots )
    {
      if( resourceTreeRoot.getClass() == resourceTreeClass )
      {
        return editResource( resourceTreeRoot, relativeUid );
      }
    }
    return null;
  }

  /**
   * Pre-order search that stops at the first non-null view. A matching node that cannot create a
   * view is still selected, but it returns null, so the search goes on through the remaining
   * siblings.
   */
  public IView editResource( IResourceTree resourceTreeRoot, Object relativeUid )
  {
    if( resourceTreeRoot.getContentId().equals( relativeUid ) )
    {
      TreePath path = new TreePath( ResourceTreeModel.getPathToRoot( resourceTreeRoot ) );
      _tree.setSelectionPath( path );
      _tree.scrollPathToVisible(path);
      if( !resourceTreeRoot.canCreateView() )
      {
        return null;
      }
      return _view.editTreeResource( resourceTreeRoot );
    }
    List<? extends IResourceTree> resourceTreeRoots = resourceTreeRoot.getChildren();
    for( IResourceTree root : resourceTreeRoots )
    {
      IView view = editResource( root, relativeUid );
      if( view != null )
      {
        return view;
      }
    }
    return null;
  }
}
