/*
 * Shows a resource tree in a scrollable single-selection JTree and forwards each selection change
 * to the owning WorkflowMainView for editing. reset installs a fresh ResourceTreeModel from a new
 * root and then reselects the old path by matching node toString values level by level. Selected
 * nodes and the root are cast to IResourceTree.
 */
package com.elnovio.studio.workflow.view.panels;

import com.elnovio.studio.view.ILabel;
import com.elnovio.studio.workflow.view.ResourceTreeModel;
import com.elnovio.studio.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.workflow.view.resourcetrees.IResourceTree;
import com.elnovio.studio.workflow.view.resourcetrees.ResourceTreeCellRenderer;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.PlatformIcons;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreePanel extends JPanel
  implements ILabel
{
  private String _displayName;
  private JTree _tree;
  private WorkflowMainView _view;

  public TreePanel( WorkflowMainView view, String displayName )
  {
    _view = view;
    _displayName = displayName;
    configUi();
  }

  @Override
  public String getDisplayName()
  {
    return _displayName;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return PlatformIcons.FOLDER_ICON;
  }

  public IResourceTree getSelectedTree()
  {
    TreePath path = _tree.getSelectionPath();
    if( path == null )
    {
      return null;
    }
    Object selection = path.getLastPathComponent();
    // The cast relies on the nodes coming from the ResourceTreeModel that reset installs.
    return (IResourceTree)selection;
  }

  public IResourceTree getRoot()
  {
    return (IResourceTree)_tree.getModel().getRoot();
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
    this.setLayout( new GridBagLayout() );

    GridBagConstraints c = new GridBagConstraints();
    this.setDoubleBuffered( true );

    _tree = new JTree();

    _tree.setRootVisible( true );
    _tree.setShowsRootHandles( true );
    _tree.setRowHeight( 18 );
    _tree.setCellRenderer( new ResourceTreeCellRenderer( _tree ) );
    // With single selection, the one selection path read in getSelectedTree covers the whole
    // selection.
    _tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    // Every selection change opens the selected resource, including the reselection made by
    // restoreSelectedPath. A cleared selection also fires, but openSelectedTree ignores a null
    // selection.
    _tree.addTreeSelectionListener( new ResourceTreeSelectionHandler() );
    _tree.setVisibleRowCount( 20 );

    JBScrollPane scrollPane = new JBScrollPane( _tree );
    scrollPane.setBorder( null );

    c.anchor = GridBagConstraints.CENTER;
    // BOTH fill with full weights lets the scroll pane take all the panel's space as it resizes.
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 1.0;
    this.add( scrollPane, c );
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

  class ResourceTreeSelectionHandler implements TreeSelectionListener
  {
    @Override
    public void valueChanged( TreeSelectionEvent e )
    {
      openSelectedTree();
    }
  }

  public void reset( IResourceTree root )
  {
    // The selection is read before setModel, because installing a new model clears the JTree's
    // selection.
    TreePath selectedPath = _tree.getSelectionPath();
    root.initialize( null );
    _tree.setModel( new ResourceTreeModel( root ) );
    restoreSelectedPath( selectedPath );
  }

  private void restoreSelectedPath( TreePath path )
  {
    // There is nothing to restore when there was no selection or only the root was selected. In
    // either case the rebuilt tree is left with no selection.
    if( path == null || path.getPathCount() <= 1 )
    {
      return;
    }

    IResourceTree modelNode = (IResourceTree)_tree.getModel().getRoot();
    TreePath select = new TreePath( modelNode );
    // Starting below the root, each old node is matched by toString against the children of the
    // last matched new node. A level with no match is skipped, and the next old node is searched
    // under the same parent. For example, old root/A/B, where only A still exists, selects root/A.
    for( int i = 1; i < path.getPathCount(); i++ )
    {
      IResourceTree pathChild = (IResourceTree)path.getPathComponent( i );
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
    // Setting the selection fires the listener, so the restored node is reopened in the main view.
    _tree.setSelectionPath( select );
  }
}
