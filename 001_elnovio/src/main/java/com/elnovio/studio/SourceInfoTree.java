/*
 * Builds a Swing tree of search results, with each node wrapping a SourceInfoNode that points back
 * to it as owner. Parent links are set by insert, append and remove, so children should be changed
 * only through those methods. replace passes a replace request down to every immediate child.
 * find, findAll and count walk the subtree depth-first, visiting each node before its children,
 * and matches tests the display names in the subtree.
 */
package com.elnovio.studio;

import com.elnovio.studio.api.search.IResultsTree;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.util.tree.FilteringTreeNode;
import com.elnovio.util.ArgCheck;

import gw.api.scm.ScmAdapterException;
import gw.util.Predicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SourceInfoTree implements IResultsTree, FilteringTreeNode<SourceInfoTree>
{
  private SourceInfoNode _sourceInfoNode;
  private SourceInfoTree _parent;
  private Object _userObj;

  // leaf nodes have size() == 0
  private List _children;


  //################################ Constructor ############################

  public SourceInfoTree( SourceInfoNode sourceInfoNode )
  {
    // The constructor rejects a null node, but setSourceInfoNode later accepts null.
    ArgCheck.nonNull( sourceInfoNode, "sourceInfoNode" );
    _sourceInfoNode = sourceInfoNode;
    // The node keeps a back-reference to the tree node that wraps it.
    _sourceInfoNode.setOwner( this );
    _children = new ArrayList<SourceInfoTree>();
  }

  //
  // IResultsTree
  //

  public void replace( String strResourceNamePattern, String strSearchForString, String strReplaceString,
                       boolean bUsageSearch, boolean bRegEx, boolean bCaseSensitive, TreePath[] selected )
    throws ScmAdapterException, IOException
  {
    // A generic implementation that gives replacement opportunity to all immediate children

    for ( int i = 0; i < _children.size(); i++ )
    {
      // Each child must implement IResultsTree, or this cast throws ClassCastException.
      IResultsTree child = (IResultsTree)_children.get( i );
      child.replace( strResourceNamePattern, strSearchForString, strReplaceString, bUsageSearch, bRegEx,
                     bCaseSensitive, selected );
    }
  }

  //
  // JTree
  //

  public TreeNode getParent()
  {
    return _parent;
  }

  public void setParent( SourceInfoTree parent )
  {
    _parent = parent;
  }

  public SourceInfoNode getSourceInfoNode()
  {
    return _sourceInfoNode;
  }

  public void setSourceInfoNode( SourceInfoNode sourceInfoNode )
  {
    _sourceInfoNode = sourceInfoNode;

    // With a null node no owner is set, and getDisplayName and getPathName then fail because they
    // call the node directly.
    if ( _sourceInfoNode != null )
    {
      _sourceInfoNode.setOwner( this );
    }
  }

  public List getChildren()
  {
    return _children;
  }

  public int getChildCount()
  {
    return getChildren().size();
  }

  public TreeNode getChildAt( int childIndex )
  {
    return (TreeNode)_children.get( childIndex );
  }

  public int getIndex( TreeNode node )
  {
    return _children.indexOf( node );
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return _children.size() == 0;
  }

  /**
   * Walks up from the argument, so a node counts as its own ancestor. Example: for root R with
   * child C, R.isAncestorOf(C) checks C, then R, and returns true.
   */
  public boolean isAncestorOf( SourceInfoTree sourceInfoTree )
  {
    if ( sourceInfoTree == null )
    {
      return false;
    }

    if ( this == sourceInfoTree )
    {
      return true;
    }

    return isAncestorOf( (SourceInfoTree)sourceInfoTree.getParent() );
  }

  public Enumeration children()
  {
    return new SourceInfoTreeEnumeration();
  }

  public void insert( MutableTreeNode child, int index )
  {
    // The index may be from 0 to the child count, and later children shift right by one.
    _children.add( index, child );
    child.setParent( this );
  }

  public void append( MutableTreeNode child )
  {
    _children.add( child );
    child.setParent( this );
  }

  public void remove( int index )
  {
    // The removed child must be a SourceInfoTree for this cast to work.
    SourceInfoTree child = (SourceInfoTree)_children.remove( index );
    child.setParent( null );
  }

  public void remove( MutableTreeNode node )
  {
    // The parent is cleared only if the node was really a child here.
    if ( _children.remove( node ) )
    {
      node.setParent( null );
    }
  }

  public void setUserObject( Object object )
  {
    _userObj = object;
  }

  public Object getUserObject()
  {
    return _userObj;
  }

  public void removeFromParent()
  {
    ((SourceInfoTree)getParent()).remove( this );
  }

  //
  // MutableTreeNode
  //

  public void setParent( MutableTreeNode newParent )
  {
    // The new parent must be a SourceInfoTree or null, or this cast throws.
    setParent( (SourceInfoTree)newParent );
  }

  public String toString()
  {
    return getDisplayName();
  }

  public String getDisplayName()
  {
    return _sourceInfoNode.getDisplayName();
  }

  public String getPathName()
  {
    return _sourceInfoNode.getPathName();
  }

  /**
   * Returns the first match in preorder, so a matching node wins over its descendants. Returns
   * null if nothing matches.
   */
  public SourceInfoTree find( Predicate<SourceInfoTree> predicate )
  {
    if ( predicate.evaluate( this ) )
    {
      return this;
    }
    for ( Object child : _children )
    {
      if ( child instanceof SourceInfoTree )
      {
        SourceInfoTree rtn = ((SourceInfoTree)child).find( predicate );
        if ( rtn != null )
        {
          return rtn;
        }
      }
    }
    return null;
  }

  /**
   * Matches are listed in preorder, each parent before its children.
   */
  public List<SourceInfoTree> findAll( Predicate<SourceInfoTree> predicate )
  {
    ArrayList<SourceInfoTree> list = new ArrayList<SourceInfoTree>();
    findAll( predicate, list );
    return list;
  }

  private void findAll( Predicate<SourceInfoTree> predicate, ArrayList<SourceInfoTree> list )
  {
    if ( predicate.evaluate( this ) )
    {
      list.add( this );
    }
    for ( Object child : _children )
    {
      if ( child instanceof SourceInfoTree )
      {
        ((SourceInfoTree)child).findAll( predicate, list );
      }
    }
  }

  /**
   * Example: a root with two leaves where the predicate holds for the root and one leaf gives 1 +
   * 1 + 0 = 2.
   */
  public int count( Predicate<SourceInfoTree> predicate )
  {
    int count = 0;
    if ( predicate.evaluate( this ) )
    {
      ++count;
    }
    for ( Object child : _children )
    {
      if ( child instanceof SourceInfoTree )
      {
        count += ((SourceInfoTree)child).count( predicate );
      }
    }
    return count;
  }

  /**
   * The match is a case-sensitive substring test on the display name. A node matches if it or any
   * descendant matches, and every child must be a SourceInfoTree.
   */
  public boolean matches( String filter )
  {
    if ( getSourceInfoNode().getDisplayName().contains( filter ) )
    {
      return true;
    }

    for ( Object child : _children )
    {
      SourceInfoTree tree = (SourceInfoTree)child;
      if ( tree.matches( filter ) )
      {
        return true;
      }
    }

    return false;
  }


  //
  // Inner Class
  //

  class SourceInfoTreeEnumeration implements Enumeration
  {
    int _iCount;
    /**
     * The child count is read once, when the enumeration is created, so children added later are
     * not returned.
     */
    int _iChildCount = _children.size();

    public boolean hasMoreElements()
    {
      return _iCount < _iChildCount;
    }

    public Object nextElement()
    {
      // After the last child this returns null rather than throwing.
      return _iCount >= _iChildCount ? null : _children.get( _iCount++ );
    }
  }
}
