package com.elnovio.studio.editor;

import com.elnovio.studio.api.debugger.IDebugger;

import gw.lang.debugger.DebugExpression;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Tree node over a bean's members: a node's children are the properties (and, unless only simple
 * descriptors are wanted, the methods) of its type, made on first request and sorted by name.
 * With a debugger, each property child gets its value from the debugger.
 */
public class BeanTree implements TreeNode
{
  private BeanInfoNode _node;
  private BeanTree _parent;
  private List<BeanTree> _children;
  private IDebugger _debugger;
  private boolean _bIncludeOnlySimpleDescriptors;

  /**
   * A hidden root over the symbols of a debug frame or the watches.
   */
  public BeanTree( DebugExpression[] symbols, IDebugger debugger )
  {
    _node = new BeanInfoNode( null );
    _debugger = debugger;
    _bIncludeOnlySimpleDescriptors = true;
    _children = new ArrayList<BeanTree>();
    if( symbols != null )
    {
      for( DebugExpression symbol : symbols )
      {
        _children.add( new BeanTree( new SymbolInfoNode( symbol ), this ) );
      }
    }
  }

  /**
   * A hidden root over the given nodes, e.g. one node per type.
   */
  public BeanTree( List<? extends BeanInfoNode> nodes, boolean bIncludeOnlySimpleDescriptors )
  {
    _node = new BeanInfoNode( null );
    _bIncludeOnlySimpleDescriptors = bIncludeOnlySimpleDescriptors;
    _children = new ArrayList<BeanTree>();
    for( BeanInfoNode node : nodes )
    {
      _children.add( new BeanTree( node, this ) );
    }
  }

  public BeanTree( BeanInfoNode node, BeanTree parent )
  {
    _node = node;
    _parent = parent;
    _debugger = parent._debugger;
    _bIncludeOnlySimpleDescriptors = parent._bIncludeOnlySimpleDescriptors;
  }

  public BeanInfoNode getBeanNode()
  {
    return _node;
  }

  /**
   * The names from the top down to this node, joined by dots; nodes without a name are left out.
   */
  public String makePath()
  {
    StringBuilder path = new StringBuilder();
    for( BeanTree tree = this; tree != null; tree = tree._parent )
    {
      String strName = tree._node.getName();
      if( strName != null )
      {
        path.insert( 0, path.length() > 0 ? strName + "." : strName );
      }
    }
    return path.toString();
  }

  protected void initializeChildren()
  {
    if( _children != null )
    {
      return;
    }
    _children = new ArrayList<BeanTree>();
    IType type = _node.getType();
    if( _node instanceof MethodNode || type == null || type.getTypeInfo() == null )
    {
      return;
    }
    List<BeanTree> members = new ArrayList<BeanTree>();
    for( IPropertyInfo pi : type.getTypeInfo().getProperties() )
    {
      BeanTree child = new BeanTree( new PropertyNode( pi ), this );
      if( _debugger != null )
      {
        DebugExpression[] values = _debugger.getDebugService().evaluate( new String[] {child.makePath()} );
        child._node.setValue( values != null && values.length > 0 ? values[0].getValue() : null );
      }
      members.add( child );
    }
    if( !_bIncludeOnlySimpleDescriptors )
    {
      for( IMethodInfo mi : type.getTypeInfo().getMethods() )
      {
        members.add( new BeanTree( new MethodNode( mi ), this ) );
      }
    }
    Collections.sort( members, new Comparator<BeanTree>()
    {
      public int compare( BeanTree t1, BeanTree t2 )
      {
        return t1._node.getDisplayName().compareToIgnoreCase( t2._node.getDisplayName() );
      }
    } );
    _children.addAll( members );
  }

  public TreeNode getChildAt( int iChildIndex )
  {
    initializeChildren();
    return _children.get( iChildIndex );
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

  public int getIndex( TreeNode node )
  {
    initializeChildren();
    return _children.indexOf( node );
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return getChildCount() == 0;
  }

  public Enumeration children()
  {
    initializeChildren();
    return Collections.enumeration( _children );
  }

  public String toString()
  {
    return _node.getDisplayName();
  }
}
