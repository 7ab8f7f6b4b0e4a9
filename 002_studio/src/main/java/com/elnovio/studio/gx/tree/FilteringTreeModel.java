/*
 * Swing tree model that hides every child for which any registered filter fails. All three child
 * methods scan the parent's full child list again on each call. Indices therefore count only the
 * children that pass the filters. Nodes must implement FilteringTreeNode so their child lists can
 * be read directly.
 */
package com.elnovio.studio.gx.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

public class FilteringTreeModel<T extends FilteringTreeNode<T>> extends DefaultTreeModel
{
  /**
   * Filters are combined with AND; with none registered, every child is visible.
   */
  private List<TreeNodeFilter<T>> _filters = new ArrayList<>();

  public FilteringTreeModel( T root )
  {
    super( root );
  }

  public void addFilter( TreeNodeFilter<T> filter )
  {
    _filters.add( filter );
  }

  @Override
  public int getChildCount( Object parent )
  {

    // Unchecked cast: any node passed in must be of the model's node type, or a ClassCastException
    // results.
    T parentNode = (T)parent;
    List<T> children = parentNode.getChildren();
    int childCount = 0;
    for( T o : children )
    {
      if( allFiltersMatch( o ) )
      {
        childCount++;
      }
    }
    return childCount;
  }

  /**
   * Stops at the first filter that rejects the node.
   */
  private boolean allFiltersMatch( T node )
  {
    for( TreeNodeFilter<T> filter : _filters )
    {
      if( !filter.matches( node ) )
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public Object getChild( Object parent, int index )
  {

    // Counts only visible children, e.g. for children [a, b, c] with b hidden, index 1 returns c;
    // an index past the last visible child returns null.
    T parentNode = (T)parent;
    List<T> children = parentNode.getChildren();
    int childCount = 0;
    for( T child : children )
    {
      if( allFiltersMatch( child ) )
      {
        if( childCount == index )
        {
          return child;
        }
        childCount++;
      }
    }
    return null;
  }

  @Override
  public int getIndexOfChild( Object parent, Object child )
  {
    T parentNode = (T)parent;
    List<T> children = parentNode.getChildren();
    int childCount = 0;
    for( T o : children )
    {
      if( allFiltersMatch( o ) )
      {
        // Compares by identity; a hidden or absent child gives -1.
        if( child == o )
        {
          return childCount;
        }
        childCount++;
      }
    }
    return -1;
  }
}
