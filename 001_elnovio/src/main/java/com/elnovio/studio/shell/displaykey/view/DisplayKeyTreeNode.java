/*
 * Swing tree node that wraps a DisplayKeyModel and builds its children lazily, sorted by name
 * ignoring case. Each node registers a listener on its model. When a child model is added or
 * removed, the node unregisters the listeners of its whole old subtree, resets its children and
 * tells the DefaultTreeModel that the structure changed, so the children are rebuilt on the next
 * getChildren call. findTreePath resolves a list of names to nodes ignoring case, consuming and
 * restoring the shared list as it backtracks.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.studio.shell.displaykey.model.DisplayKeyModel;
import com.elnovio.studio.shell.displaykey.model.DisplayKeyUpdateListener;
import com.elnovio.studio.util.tree.FilterableTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class DisplayKeyTreeNode extends FilterableTreeNode<DisplayKeyTreeNode>
{
  private DisplayKeyModel _model;
  private DisplayKeyUpdateListener _modelAdapter;
  private JTree _ui;

  public DisplayKeyTreeNode( DisplayKeyTreeNode parent, DisplayKeyModel model, JTree displayKeyTree )
  {
    super( parent, false );
    _model = model;
    _modelAdapter = new DisplayKeyUpdateListener()
    {
      // Value changes need no tree update, since nodes show only names.
      public void onUpdate( DisplayKeyModel model, String locale, String value )
      {
      }

      public void onChildAdd( DisplayKeyModel model )
      {
        DisplayKeyTreeNode.this.updateUI();
      }

      public void onChildRemove( DisplayKeyModel model )
      {
        ArrayList<DisplayKeyTreeNode> arrayList = DisplayKeyTreeNode.this.getChildren();
        for( DisplayKeyTreeNode child : arrayList )
        {
          if( child.getModel().equals( model ) ) {
            child._model.removeUpdateListener( child._modelAdapter ); }
        }
        DisplayKeyTreeNode.this.updateUI();
      }
    };
    _model.addUpdateListener( _modelAdapter );
    _ui = displayKeyTree;
  }

  private void updateUI()
  {
    // The tree must use a DefaultTreeModel, or this cast fails.
    DefaultTreeModel treeModel = (DefaultTreeModel)_ui.getModel();
    // Old child nodes are unregistered before the children are reset, so stale nodes stop reacting
    // to model events.
    detachChildren();
    resetChildren();
    treeModel.nodeStructureChanged( this );
  }

  private void detachChildren()
  {
    // Null when the children were never built, in which case no listeners exist below this node.
    if( _children != null )
    {
      for( DisplayKeyTreeNode child : _children )
      {
        child._model.removeUpdateListener( child._modelAdapter );
        child.detachChildren();
      }
    }
  }

  protected boolean doesThisNodeMatch( String filter )
  {
    // The filter is upper-cased before matches is called.
    return _model.matches( filter.toUpperCase() );
  }

  @Override
  public boolean isLeaf()
  {
    // Asks the model directly, so checking for a leaf does not build child nodes.
    return _model.getChildren().size() == 0;
  }

  private Collection<DisplayKeyModel> getModelChildren()
  {
    return _model.getChildren();
  }

  public String getDisplayName()
  {
    return _model.getName();
  }

  @Override
  public boolean getAllowsChildren()
  {
    return true;
  }

  public ArrayList<DisplayKeyTreeNode> getChildren()
  {
    if( _children == null )
    {
      _children = new ArrayList<DisplayKeyTreeNode>();
      Collection<DisplayKeyModel> keyModels = getModelChildren();
      for( DisplayKeyModel keyModel: keyModels )
      {
        _children.add( new DisplayKeyTreeNode( this, keyModel, _ui ) );
      }
      Collections.sort( _children, new Comparator<DisplayKeyTreeNode>()
      {
        public int compare( DisplayKeyTreeNode o1, DisplayKeyTreeNode o2 )
        {
          // Case-insensitive order, so "beta" sorts before "Gamma".
          return o1.getDisplayName().compareToIgnoreCase( o2.getDisplayName() );
        }
      } );
    }
    return _children;
  }

  public DisplayKeyModel getModel()
  {
    return _model;
  }

  public List<DisplayKeyTreeNode> getTreePath()
  {
    // Built from the parent chain, so the list starts at the root and ends with this node.
    List<DisplayKeyTreeNode> list;
    if( getParent() != null )
    {
      list = getParent().getTreePath();
    }
    else
    {
      list = new ArrayList<DisplayKeyTreeNode>();
    }
    list.add( this );
    return list;
  }

  public List<DisplayKeyTreeNode> findTreePath( List<String> stringPath )
  {
    ArrayList<DisplayKeyTreeNode> returnPath = new ArrayList<DisplayKeyTreeNode>();
    return findTreePath( stringPath, returnPath );
  }

  /**
   * The root consumes no name. Any other node must match the first name ignoring case and removes
   * it from the shared list. For example, ["a","b"] from the root gives [root, A, b]. On failure
   * this node is dropped and its name is put back, so each sibling sees the same list. The list
   * must support remove and add.
   */
  private List<DisplayKeyTreeNode> findTreePath( List<String> stringPath, ArrayList<DisplayKeyTreeNode> returnPath )
  {
    // An empty or null path returns null, even at the root.
    if( stringPath == null || stringPath.isEmpty() )
    {
      return null;
    }
    else if( !getModel().isRoot() && !getModel().getName().equalsIgnoreCase( stringPath.get( 0 ) ) )
    {
      return null;
    }
    String pathComponent = null;
    if( !getModel().isRoot() )
    {
      pathComponent = stringPath.remove( 0 );
    }
    returnPath.add( this );
    if( stringPath.isEmpty() )
    {
      return returnPath;
    }
    ArrayList<DisplayKeyTreeNode> list = getChildren();
    for( DisplayKeyTreeNode displayKeyTreeNode: list )
    {
      List<DisplayKeyTreeNode> pathFromChild = displayKeyTreeNode.findTreePath( stringPath, returnPath );
      if( pathFromChild != null )
      {
        return pathFromChild;
      }
    }
    returnPath.remove( this );
    if( pathComponent != null )
    {
      stringPath.add( 0, pathComponent );
    }
    return null;
  }
}
