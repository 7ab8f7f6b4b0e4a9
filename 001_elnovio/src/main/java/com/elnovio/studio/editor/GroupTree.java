/*
 * Builds a Swing tree of groups, and optionally their users, that loads each level lazily through
 * the remote query service. The first constructor makes the root node. A node's children are
 * created on its first call to getChildCount, isLeaf or children. Those calls fetch root or child
 * groups, sort them by display name ignoring case, then append sorted users. Group nodes inherit
 * the owner component and the show-users flag from their parent.
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.system.gosu.entity.DisplayableKey;
import com.elnovio.studio.RemoteQueryAPI;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class GroupTree implements TreeNode
{
  private IAdminNode _node;
  private GroupTree _parent;
  private ArrayList _children;
  private Component _owner;
  private boolean _bShowUsers;

  public GroupTree( Component owner, boolean bShowUsers )
  {
    _owner = owner;
    _bShowUsers = bShowUsers;
    _node = new GroupNode( null );
  }

  /**
   * With bGroup false the node is a user leaf; it keeps no owner or user flag, because
   * initializeChildren returns before using them for non-group nodes.
   */
  public GroupTree( DisplayableKey node, GroupTree parent, boolean bGroup )
  {
    if( bGroup )
    {
      _node = new GroupNode( node );
      _parent = parent;
      _owner = _parent._owner;
      _bShowUsers = parent._bShowUsers;
    }
    else
    {
      _node = new UserNode( node );
      _parent = parent;
    }
  }

  public IAdminNode getIAdminNode()
  {
    return _node;
  }

  public void setIAdminNode( IAdminNode node )
  {
    _node = node;
  }

  protected void initializeChildren()
  {
    // Children are fetched only once and then reused, so later remote changes appear only in a
    // newly built tree.
    if( _children != null )
    {
      return;
    }
    _children = new ArrayList();
    // User nodes keep an empty list, so they report zero children.
    if( !(_node instanceof GroupNode) )
    {
      return;
    }

    // The finally block resets the wait cursor even if a remote query throws.
    StudioUtilities.showWaitCursor( true, _owner );
    try
    {
      GroupNode groupNode = (GroupNode)_node;
      DisplayableKey group = groupNode.getId();

      DisplayableKey[] groups;
      // Only the root has no parent; its key is null, so it asks for all root groups instead of
      // using the key.
      if( _parent == null )
      {
        // create top-level group list
        groups = RemoteQueryAPI.instance().getAllRootGroupsInOrganizations();
      }
      else
      {
        groups = RemoteQueryAPI.instance().getChildGroups( group.getId().getValue() );
      }
      for( int i = 0; i < groups.length; i++ )
      {
        _children.add( new GroupTree( groups[i], this, true ) );
      }
      // Groups sort by display name ignoring case, e.g. "admins" comes before "Board".
      java.util.Collections.sort(_children, new java.util.Comparator() {
          public int compare(Object o1, Object o2) 
          {
            GroupTree t1 = (GroupTree)o1;
            GroupTree t2 = (GroupTree)o2;

            return t1.getIAdminNode().getDisplayName().compareToIgnoreCase(t2.getIAdminNode().getDisplayName());
          }}
        );

      // Users are sorted separately and appended after every group, so groups come first; the
      // root's null key skips users.
      if( _bShowUsers && group != null )
      {
        DisplayableKey[] users = RemoteQueryAPI.instance().getUsers( group.getId().getValue() );
        List userList = new ArrayList();
        for( int i = 0; i < users.length; i++ )
        {
          userList.add( new GroupTree( users[i], this, false ) );
        }
        java.util.Collections.sort(userList, new java.util.Comparator() {
            public int compare(Object o1, Object o2) 
            {
              GroupTree t1 = (GroupTree)o1;
              GroupTree t2 = (GroupTree)o2;

              return t1.getIAdminNode().getDisplayName().compareToIgnoreCase(t2.getIAdminNode().getDisplayName());
            }}             
          );
        _children.addAll(userList);
      }
    }
    finally
    {
      StudioUtilities.showWaitCursor( false, _owner );
    }
  }

  public TreeNode getChildAt( int iChildIndex )
  {
    // Reads the cached list without loading it, so getChildCount or children must have run first.
    return (TreeNode)_children.get( iChildIndex );
  }

  public int getChildCount()
  {
    initializeChildren();
    return _children.size();
  }

  public TreeNode getParent()
  {
    return _parent;
  }

  public void setParent( GroupTree parent )
  {
    _parent = parent;
  }

  public int getIndex( TreeNode node )
  {
    return _children.indexOf( node );
  }

  public boolean getAllowsChildren()
  {
    return false;
  }

  public boolean isLeaf()
  {
    initializeChildren();
    // A group with no subgroups and no listed users counts as a leaf.
    return getChildCount() == 0;
  }

  public Enumeration children()
  {
    initializeChildren();
    return new GroupTreeEnumeration();
  }

  class GroupTreeEnumeration implements Enumeration
  {
    int _iCount;
    /**
     * The size is captured when the enumeration is created, so it walks only the children present
     * at that moment.
     */
    int _iChildCount = _children.size();

    public GroupTreeEnumeration()
    {
    }

    public boolean hasMoreElements()
    {
      return _iCount < _iChildCount;
    }

    public Object nextElement()
    {
      // Past the end it returns null rather than throwing NoSuchElementException.
      if( _iCount >= _iChildCount )
      {
        return null;
      }
      else
      {
        return _children.get( _iCount++ );
      }
    }
  }

  public List getChildren() 
  {
    // Returns the cached list itself, null until children are first loaded; changes made through
    // it alter what the tree shows.
    return _children;
  }
}
