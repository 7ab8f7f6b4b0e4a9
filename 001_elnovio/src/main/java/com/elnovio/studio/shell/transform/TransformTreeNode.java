/*
 * Lazily built Swing tree nodes that list transform variables and the reflected properties of
 * their types, one tree for inputs and one for outputs. The root holds a list of variable specs
 * that setChildren replaces by diffing old against new and firing model events, so the JTree
 * updates in place; every other node derives its children from its spec's type. Each child copies
 * the model, tree, side and view from its parent when constructed, so setTree must be called on
 * the root before any children are built. getFullDotPath yields the dotted name used to look up
 * usage state and to label the node in getHTML.
 */
package com.elnovio.studio.shell.transform;

import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.diff.lcs.ComplexLCS;
import com.elnovio.util.diff.lcs.DiffEntry;
import com.elnovio.util.diff.lcs.DiffableFactory;
import com.elnovio.util.diff.lcs.ValueDiffable;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.collections.iterators.IteratorEnumeration;

class TransformTreeNode implements TreeNode
{
  /**
   * Null only on the root; a child's spec is replaced through setSpec when the root's spec list
   * changes.
   */
  private TransformVarSpec _spec;
  private final DefaultTreeModel _model;
  private final TransformTreeNode _parent;
  private JTree _tree;
  /**
   * Stays null until the first getChildren call builds it, and is then reused.
   */
  private List<TransformTreeNode> _children;
  /**
   * True for the output tree: output nodes list writable properties and input nodes list readable
   * ones.
   */
  private final boolean _rightSide;
  /**
   * Only the root reads this; it starts as an empty list so the first setChildren call has
   * something to diff against.
   */
  private List<TransformVarSpec> _specs = Collections.emptyList();
  private TransformHook _hook;
  private final TransformView _view;

  /**
   * Creates a child node that shares its parent's model, tree, side and view.
   */
  public TransformTreeNode( TransformTreeNode parent, TransformVarSpec spec )
  {
    _model = parent.getModel();
    _parent = parent;
    _spec = spec;
    _rightSide = parent._rightSide;
    _tree = parent._tree;
    _view = parent._view;
  }

  /**
   * Creates a root node whose new model has this node as its root; _tree stays null until setTree
   * is called.
   */
  public TransformTreeNode( TransformView view, boolean rightSide )
  {
    _model = new DefaultTreeModel( this );
    _parent = null;
    _spec = null;
    _rightSide = rightSide;
    _view = view;
  }

  /**
   * The root gets one child per spec. Any other node gets one child per qualifying property of its
   * type, except when String is assignable to that type, as for String itself, which gets none.
   */
  public List<TransformTreeNode> getChildren()
  {
    if( _children == null )
    {
      _children = new ArrayList<TransformTreeNode>();
      if( _spec == null )
      {
        for( TransformVarSpec spec : _specs )
        {
          _children.add( new TransformTreeNode( this, spec ) );
        }
      }
      else
      {
        if( !_spec.getType().isAssignableFrom( IJavaType.STRING ) )
        {
          IType baseType = _spec.getType();
          // For an array type, the properties of its element type are listed instead.
          if( baseType.isArray() )
          {
            baseType = baseType.getComponentType();
          }
          List<? extends IPropertyInfo> list = new ArrayList<IPropertyInfo>( baseType.getTypeInfo().getProperties() );
          // Sorts ignoring case and breaks ties by exact comparison, so "address", "name", "Name"
          // sort as address, Name, name.
          Collections.sort( list, new Comparator<IPropertyInfo>()
          {
            public int compare( IPropertyInfo o1, IPropertyInfo o2 )
            {
              int result = o1.getName().compareToIgnoreCase( o2.getName() );
              return result == 0 ? o1.getName().compareTo( o2.getName() ) : result;
            }
          } );
          for( final IPropertyInfo info : list )
          {
            // Since && binds tighter than ||, this skips static properties, non-writable ones on
            // the output side and non-readable ones on the input side.
            if( _rightSide && !info.isWritable() || !_rightSide && !info.isReadable() || info.isStatic() )
            {
              continue;
            }
            if( info.getName().equals( "Class" ) )
            {
              continue;
            }
            IType propType = info.getFeatureType();
            // Lifts each property to an array type under an array spec, so a Person[] with a Name
            // of type String gives a child Name of type String[].
            if( _spec.getType().isArray() && !propType.isArray() )
            {
              propType = propType.getArrayType();
            }
            TransformTreeNode node = new TransformTreeNode( this, new TransformVarSpec( info.getName(), propType ) );
            _children.add( node );
          }
        }
      }
    }
    return _children;
  }

  public TransformUsageMap getTransformUsageMap()
  {
    // Returns null when the visual model's usage map has no entry for this node's dotted path.
    return _view.getVisualModel().getTransformUsageMap().find( getFullDotPath() );
  }

  public boolean isIgnored()
  {
    return false;
  }

  public final DefaultTreeModel getModel()
  {
    return _model;
  }

  public final Enumeration children()
  {
    return new IteratorEnumeration( getChildren().iterator() );
  }

  public final boolean getAllowsChildren()
  {
    return true;
  }

  public final TreeNode getChildAt( int childIndex )
  {
    return getChildren().get( childIndex );
  }

  public final int getChildCount()
  {
    return getChildren().size();
  }

  public final int getIndex( TreeNode node )
  {
    return getChildren().indexOf( node );
  }

  public final TransformTreeNode getParent()
  {
    return _parent;
  }

  public final boolean isLeaf()
  {
    // The root never counts as a leaf, even with no specs, while other nodes are leaves when they
    // have no properties.
    return _parent != null && getChildren().isEmpty();
  }

  /**
   * Expects getChildren to have populated _children already; the diff edits that list in place and
   * reports each step to the model.
   */
  public void setChildren( List<TransformVarSpec> specs )
  {
    if( !specs.equals( _specs ) )
    {
      SpecLCS lcs = new SpecLCS( _specs, specs );
      _specs = specs;
      // idx is the current position in _children: ADD and MOD move past the node they touch, while
      // REMOVE stays put because the next child shifts into idx, as removing index 1 from [a,b,c]
      // leaves c at 1.
      int idx = 0;
      for( DiffEntry<ValueDiffable<TransformVarSpec>> entry : lcs.diff() )
      {
        switch( entry.getType() )
        {
          case ADD:
            _children.add( idx, new TransformTreeNode( this, entry.getDiffable().getValue() ) );
            _model.nodesWereInserted( this, new int[] {idx++} );
            break;

          case MOD:
            _children.get( idx ).setSpec( entry.getOtherDiffable().getValue() );
            _model.nodesChanged( this, new int[] {idx++} );
            break;

          case REMOVE:
            _children.remove( idx );
            _model.nodesWereRemoved( this, new int[] {idx}, null );
            break;
        }
      }
      // Expands the root and each child, so replacing the specs leaves every top-level variable
      // open.
      _tree.expandPath( getPath() );
      for( TransformTreeNode node : getChildren() )
      {
        _tree.expandPath( node.getPath() );
      }
    }
  }

  private void setSpec( TransformVarSpec spec )
  {
    _spec = spec;
  }

  public TransformVarSpec getSpec()
  {
    return _spec;
  }

  public String toString()
  {
    return _spec == null ? "root" : _spec.getName() + " (" + _spec.getType().getRelativeName() + ")";
  }

  public String getFullDotPath()
  {
    return getFullDotPath( false );
  }

  /**
   * Builds the path recursively from the root, which contributes "". For a grandchild "total"
   * under "order", the parent yields "order." and the result is "order.total".
   */
  private String getFullDotPath( boolean includeDot )
  {
    return getParent() == null ? "" : (getParent().getFullDotPath( true ) + getSpec().getName() + (includeDot ? "." : ""));
  }

  public void setHook( TransformHook hook )
  {
    _hook = hook;
  }

  public TransformHook getHook()
  {
    return _hook;
  }

  public boolean isParentExpanded()
  {
    // getRowForPath is negative unless every ancestor is expanded, so this tests whether the node
    // is visible.
    return _tree.getRowForPath( getPath() ) >= 0;
  }

  private TreePath getPath()
  {
    List<Object> list = new ArrayList<Object>();
    getPath( list );
    return new TreePath( list.toArray( new Object[list.size()] ) );
  }

  private void getPath( List<Object> list )
  {
    // Recursing before adding puts the root first, as TreePath requires.
    if( _parent != null )
    {
      _parent.getPath( list );
    }
    list.add( this );
  }

  public void setTree( JTree tree )
  {
    _tree = tree;
  }

  /**
   * Renders the node as HTML: bold dotted name, blue when mapped, with a grey italic type beside
   * it. The input side shows name then " - Type", the output side shows "Type - " then name, and a
   * fuzzy node is italicized as a whole.
   */
  public String getHTML( boolean rightSide, boolean mapped, boolean fuzzy )
  {
    StringBuilder name = new StringBuilder( getFullDotPath() );
    StringBuilder type = new StringBuilder( getSpec().getType().getRelativeName() );
    StringBuilder html = new StringBuilder();
    StudioUtilities.htmlEncode( name );
    surround( name, "<b>", "</b>" );
    if( mapped )
    {
      surround( name, "<font color=blue>", "</font>" );
    }
    if( rightSide )
    {
      type.append( " - " );
    }
    else
    {
      type.insert( 0, " - " );
    }
    StudioUtilities.htmlEncode( type );
    surround( type, "<font color=\"7F7F7F\"><i>", "</i></font>" );
    if( rightSide )
    {
      html.append( type );
      html.append( name );
    }
    else
    {
      html.append( name );
      html.append( type );
    }
    if( fuzzy )
    {
      surround( html, "<i>", "</i>" );
    }
    surround( html, "<html>", "</html>" );
    return html.toString();
  }

  private static void surround( StringBuilder sb, String prefix, String suffix )
  {
    // Each call wraps the current content, so later calls put their tags outside earlier ones.
    sb.insert( 0, prefix );
    sb.append( suffix );
  }

  /**
   * Diffs two spec lists with the common-subsequence utility to produce ADD, MOD and REMOVE steps.
   */
  private static class SpecLCS extends ComplexLCS<TransformVarSpec, ValueDiffable<TransformVarSpec>>
  {
    private SpecLCS( List<TransformVarSpec> left, List<TransformVarSpec> right )
    {
      super( left, right );
    }

    protected ValueDiffable<TransformVarSpec> createDiffable( TransformVarSpec dspec )
    {
      // Each spec's key for the diff is the string form of its type.
      return DiffableFactory.valueDiffable( dspec.getType().toString(), dspec );
    }
  }
}
