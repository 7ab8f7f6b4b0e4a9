/*
 * Holds the tree-view state of a GX model: a root property tree plus the model's mapped
 * properties, kept in three collections. These are a list-ordered set that also carries category
 * header nodes, an output-ordered set, and a plain hash set. Construction resolves each stored
 * property path against the root tree, and a path with no match becomes a DangledNode flagged as
 * no longer existing. The add, update and remove methods first ask the platform to make the
 * model's file writable and do nothing if that is refused. Add and remove then change all three
 * collections and the underlying model together.
 */
package com.elnovio.studio.gx;

import com.elnovio.studio.gx.model.GXMappedProperty;
import com.elnovio.studio.gx.model.GXModel;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.gx.tree.DangledNode;
import com.elnovio.studio.gx.tree.GXCategoryTreeNode;
import com.elnovio.studio.gx.tree.GXPropertyTreeNode;
import com.elnovio.studio.gx.tree.GXRootTreeNode;
import com.elnovio.studio.gx.tree.GXTreeNode;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class GXVisualModel {

  private final GXModel                    _model;
  /**
   * LIST_COMPARATOR gives both the order and the equality test here, so two nodes it ranks equal
   * keep only one entry. Unlike the other two collections, this set also holds the category nodes
   * added in init.
   */
  private final SortedSet<GXTreeNode>      _mappedPropertiesSortedForList      = new TreeSet<>( GXTreeNode.LIST_COMPARATOR );
  /**
   * Holds only mapped property nodes, never category nodes.
   */
  private final SortedSet<GXTreeNode>      _mappedPropertiesSortedForOutput    = new TreeSet<>( GXTreeNode.OUTPUT_COMPARATOR );
  private final Set<GXTreeNode>            _mappedProperties                   = new HashSet<>();

  /**
   * Must be assigned before convertPathsToNodes runs, because every path lookup starts from this
   * node.
   */
  private GXTreeNode                       _rootNode;


  public GXVisualModel( GXModel model ) {
    _model = model;
    init( new GXRootTreeNode( model, model.getRootType().getCanonicalText() ), model.getMappedProperties() );    
  }

  /**
   * The root is stored first because the conversion below searches it. When mappedProperties is
   * null the three sets hold no properties, but the category nodes are still added to the list
   * set.
   */
  private void init( GXTreeNode rootNode, List<GXMappedProperty> mappedProperties ) {
    _rootNode = rootNode;
    if( mappedProperties != null ) {
      _mappedPropertiesSortedForList.addAll( convertPathsToNodes( mappedProperties ) );
      // Copying here, before the category loop, is what keeps category nodes out of the output set
      // and the hash set.
      _mappedPropertiesSortedForOutput.addAll(_mappedPropertiesSortedForList);
      _mappedProperties.addAll( _mappedPropertiesSortedForList );
    }

    // Adds one category node per default inclusion type, in the list set only.
    for( GXPropertyInclusionType propertyInclusionType : GXPropertyInclusionType.getDefaultTypes() ) {
      GXTreeNode categoryNode = new GXCategoryTreeNode( _model, propertyInclusionType );
      _mappedPropertiesSortedForList.add( categoryNode );
    }
  }

  public GXTreeNode getRootNode() {
    return _rootNode;
  }

  /**
   * Returns the backing set itself, so a caller that changes it changes this model's state.
   */
  public SortedSet<GXTreeNode> getMappedPropertiesSortedByCategory() {
    return _mappedPropertiesSortedForList;
  }

  public SortedSet<GXTreeNode> getMappedPropertiesSortedForOutput() {
    return _mappedPropertiesSortedForOutput;
  }

  public Set<GXTreeNode> getMappedProperties() {
    return _mappedProperties;
  }

  /**
   * Returns false when the platform declines to make the file writable, which turns every edit
   * method into a silent no-op.
   */
  private boolean acceptEdit( VirtualFile file ) {
    return ReadonlyStatusHandler.ensureFilesWritable( _model.getModule().getProject(), file );
  }

  /**
   * Only forwards the change to the model; the three local sets are left as they are.
   */
  public void updateMappedProperty( GXPropertyTreeNode node ) {
    if( acceptEdit( _model.getFile() ) ) {
      _model.modifyProperty( node );
    }
  }

  public void addMappedProperty( GXPropertyTreeNode node ) {
    if( acceptEdit( _model.getFile() ) ) {
      _mappedPropertiesSortedForList.add( node );
      _mappedPropertiesSortedForOutput.add( node );
      _mappedProperties.add( node );
      _model.addMappedProperty( node );
    }
  }

  /**
   * Takes any tree node, but only a property node has its type-mismatch marker cleared once it is
   * removed.
   */
  public void removeMappedProperty( GXTreeNode node ) {
    if( acceptEdit( _model.getFile() ) ) {
      _mappedPropertiesSortedForList.remove( node );
      _mappedPropertiesSortedForOutput.remove( node );
      _mappedProperties.remove( node );
      _model.removeMappedProperty( node );
      if( node instanceof GXPropertyTreeNode ) {
        ((GXPropertyTreeNode)node).setTypeMismatch( null );
      }
    }
  }

  /**
   * Builds one node per stored property, in input order. A path that exists in the tree reuses
   * that node; a path such as "a.b" that is absent gets a DangledNode carrying the path and the
   * stored type name.
   */
  private List<GXTreeNode> convertPathsToNodes( List<GXMappedProperty> mappedProperties ) {
    List<GXTreeNode> list = new ArrayList<GXTreeNode>( mappedProperties.size() );
    for( GXMappedProperty mappedProperty : mappedProperties ) {
      String path = mappedProperty.getFullDotPath();
      GXTreeNode node = _rootNode.findByDotPath( path );
      if( node == null ) {
        node = new DangledNode( _model, path, mappedProperty.getTypeName() );
        node.setPropertyNoLongerExists( true );
      }
      node.setPropertyInclusionType( mappedProperty.getPropertyInclusionType() );
      node.setReferencedModel( mappedProperty.getReferencedModel() );
      // Labels and the type check apply only to property nodes. On a mismatch the node records the
      // stored type name, and removeMappedProperty clears it again.
      if( node instanceof GXPropertyTreeNode ) {
        GXPropertyTreeNode propertyNode = (GXPropertyTreeNode)node;
        propertyNode.replaceLabels( mappedProperty.getLabels() );
        if( !propertyNode.getSpec().typeCompatible( mappedProperty.getType() ) ) {
          propertyNode.setTypeMismatch( mappedProperty.getTypeName() );
        }
      }
      list.add( node );
    }
    return list;
  }

  public GXModel getModel() {
    return _model;
  }
}
