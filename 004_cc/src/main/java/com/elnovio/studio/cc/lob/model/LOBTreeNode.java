/*
 * Adapts typecode XML nodes into a Swing TreeNode hierarchy. Children are built lazily on first
 * access from the RelationshipController's children of this typecode, or from an overriding
 * subclass, wrapped as nodes that share this node's tree model, and sorted by lower-cased name.
 * Each node registers a listener on its XML node: structural changes dispose and drop the cached
 * children and fire nodeStructureChanged, while property changes fire nodeChanged. dispose
 * unregisters these listeners and recurses into any children that have already been built.
 */
package com.elnovio.studio.cc.lob.model;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IJTreeNode;
import com.elnovio.studio.cc.lob.RelationshipController;
import com.elnovio.studio.shell.typelists.TypelistResourceController;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeStructureListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Provides tree nodes TypecodeModel-TreeNode interaction.
 */
public class LOBTreeNode implements TreeNode, IJTreeNode
{
  protected TypecodeNode _typeCode;

  // tree nodes have a bidirectional relationship for implementing navigation
  protected LOBTreeNode _parent;
  protected ArrayList<LOBTreeNode> _children;

  protected DefaultTreeModel _treeModel;
  private final ModelListener _modelListener;
  private final String _module;

  /**
   * The delegated constructor registers the listener on typeCode before the parent link and shared
   * tree model are stored here.
   */
  private LOBTreeNode( LOBTreeNode parent, TypecodeNode typeCode, DefaultTreeModel treeModel, String module )
  {
    this( typeCode, module );
    _parent = parent;
    _typeCode = typeCode;
    _treeModel = treeModel;
  }

  /**
   * Listeners go on the node passed in, which for a plain node is its typecode and for the root is
   * the whole typelist; getModel must return that same node so dispose can unregister them.
   */
  protected LOBTreeNode( PLXMLNode node, String module )
  {
    _module = module;

    _modelListener = new ModelListener();
    node.addNodeStructureListener( _modelListener );
    node.addPropertyChangeListener( _modelListener );
  }

  public String toString()
  {
    return _typeCode.getName();
  }

  // -- TreeNode methods ---------------------------------------------------------------------------------------------
  public TreeNode getChildAt( int childIndex )
  {
    return getChildren().get( childIndex );
  }

  public int getChildCount()
  {
    return getChildren().size();
  }

  public TreeNode getParent()
  {
    return _parent;
  }

  public int getIndex( TreeNode node )
  {
    return getChildren().indexOf( node );
  }

  /**
   * This returns false even for nodes that have children; isLeaf is what reflects the actual child
   * count.
   */
  public boolean getAllowsChildren()
  {
    return false;
  }

  public boolean isLeaf()
  {
    return getChildCount() == 0;
  }

  @SuppressWarnings( { "unchecked" } )
  public Enumeration children()
  {
    return Collections.enumeration( getChildren() );
  }
  // -----------------------------------------------------------------------------------------------------------------

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "LOB.TypecodeTitle",
                                                 new String[]{ _typeCode.getName(),
                                                               _typeCode.getParent().getName() } );
  }

  public TypecodeNode getTypecodeModel()
  {
    return _typeCode;
  }

  public String getTypelistName()
  {
    return _typeCode != null
      ? _typeCode.getParent().getName()
      : null;
  }

  public DefaultTreeModel getTreeModel()
  {
    return _treeModel;
  }

  public void dispose()
  {
    PLXMLNode model = getModel();
    model.removePropertyChangeListener( _modelListener );
    model.removeNodeStructureListener( _modelListener );

    disposeChildren();
  }

  private void disposeChildren()
  {
    if( _children != null )
    {
      for( LOBTreeNode child : _children )
      {
        child.dispose();
      }
    }
  }

  protected PLXMLNode getModel()
  {
    return _typeCode;
  }

  protected List<? extends LOBTreeNode> getChildren()
  {
    // The list is built once and cached; childrenChanged resets it to null so the next access
    // rebuilds it from the current relationships.
    if( _children == null )
    {
      List<? extends TypecodeNode> codes = getChildTypecodes();

      _children = new ArrayList<LOBTreeNode>( codes.size() );
      for( TypecodeNode code : codes )
      {
        _children.add( new LOBTreeNode( this, code, _treeModel, _module ) );
      }
      // Keys are lower-cased toString values with nulls last, so names "Property", "auto" and
      // "Liability" sort as auto, Liability, Property; names equal apart from case keep their
      // source order because the sort is stable.
      Comparator<LOBTreeNode> comparator =
        Ordering.natural().onResultOf( new Function<LOBTreeNode, String>()
        {
          public String apply( LOBTreeNode from )
          {
            return from.toString().toLowerCase();
          }
        } ).nullsLast();
      Collections.sort( _children, comparator );
    }
    return _children;
  }

  protected List<? extends TypecodeNode> getChildTypecodes()
  {
    return new RelationshipController( _module, TypelistResourceController.getInstance() ).getChildren( _typeCode );
  }

  protected void childrenChanged()
  {
    // Old children are disposed before the cache is dropped so their listeners stop firing on the
    // shared tree model once they are replaced.
    disposeChildren();
    _children = null;
    _treeModel.nodeStructureChanged( this );
  }

  public String getPathName()
  {
    return toString();
  }

  private class ModelListener implements XMLNodeStructureListener<PLXMLNode>, PropertyChangeListener
  {
    public void childAdded( PLXMLNode child )
    {
      childrenChanged();
    }

    public void childRemoved( PLXMLNode child )
    {
      childrenChanged();
    }

    public void propertyChange( PropertyChangeEvent evt )
    {
      // A property edit only refreshes this node's display; its cached children are kept.
      _treeModel.nodeChanged( LOBTreeNode.this );
    }
  }
}
