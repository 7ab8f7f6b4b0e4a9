/*
 * Builds inheritance trees from inheritance records in the type-info database. constructTree
 * expands a node recursively, with a FindOperation choosing direct subtypes or direct supertypes
 * and which side of each record becomes the child. createSuperStructure wraps a subtree in a chain
 * of supertype nodes. constructSourceInfoTree combines these for the three panel modes. Gosu
 * classes become openable ClassInfoNodes, and other types become read-only nodes.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.util.ArgCheck;

import gw.lang.GosuShop;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.IGosuClassTypeInfo;
import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IInheritanceRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

class InheritanceHierarchyPanelDelegate {
  /**
   * Depth-first to the leaves; a branch ends only when findRecords returns an empty set, and no
   * visited set is kept.
   */
  public static void constructTree(SourceInfoTree parent, IFeatureInfoId typeInfoID, FindOperation operation) {
    Set<IInheritanceRecord> recordsFound = operation.findRecords( typeInfoID );
    
    List<IInheritanceRecord> recordsSorted = new ArrayList<IInheritanceRecord>( recordsFound );
    // Orders children by the lowercased name of their type of interest.
    Collections.sort( recordsSorted, operation.getComparator() );

    for( IInheritanceRecord record: recordsSorted) {
      IFeatureInfoId typeOfInterest = operation.getTypeOfInterest( record );
      SourceInfoNode node;
      // Any lookup result that is not an IGosuClass, null included, produces a read-only node.
      if( TypeSystem.getByFullNameIfValid(typeOfInterest.getFeatureName().toString()) instanceof IGosuClass) {
        node = new ClassInfoNode( typeOfInterest );
      }
      else {
        node = new ReadOnlyClassInfoNode( typeOfInterest );
      }
      SourceInfoTree child = new SourceInfoTree(node);
      parent.append( child );
      constructTree( child, typeOfInterest, operation );
    }
  }

  /**
   * Only Gosu class type info gets a supertype chain; any other type info returns the subtree
   * unchanged.
   */
  public static SourceInfoTree createSuperStructure( ITypeInfo typeInfo, SourceInfoTree subTree ) {
    if( typeInfo instanceof IGosuClassTypeInfo ) {
      IGosuClass gosuClass = ((IGosuClassTypeInfo) typeInfo).getGosuClass();
      return createSuperStructure( gosuClass, subTree );
    }
    return subTree;
  }

  /**
   * Each supertype becomes a new parent that holds the current subtree, until getSupertype returns
   * null. For C extends B extends J, where J has no supertype, this gives J, then B, then C's
   * subtree, with J read-only if it is not a Gosu class.
   */
  private static SourceInfoTree createSuperStructure(IType gosuClass, SourceInfoTree childSubTree) {
    IType superType = gosuClass.getSupertype();
    if( superType == null ) {
      return childSubTree;
    }
    else if( superType instanceof IGosuClass ) {
      IGosuClass superClass = (IGosuClass) superType;
      SourceInfoTree parent = new SourceInfoTree(new ClassInfoNode(GosuShop.getFeatureInfoRecordFactory().generateID((superClass.getTypeInfo()))));
      parent.append( childSubTree );
      return createSuperStructure( superClass, parent );
    }
    else {
      SourceInfoTree parent = new SourceInfoTree(new ReadOnlyClassInfoNode(GosuShop.getFeatureInfoRecordFactory().generateID((superType.getTypeInfo()))));
      parent.append( childSubTree );
      return createSuperStructure( superType, parent );
    }
  }

  public static SourceInfoTree constructSourceInfoTree( InheritanceHierarchyPanel.DisplayType displayType, ITypeInfo typeInfo, SourceInfoTree thisSourceInfoTree ) {
    SourceInfoTree rootSourceInfoTree;
    IFeatureInfoId typeInfoID = GosuShop.getFeatureInfoRecordFactory().generateID(typeInfo);
    // Subtypes: the current type is the root, with its direct subtypes nested below it
    // recursively.
    if (displayType == InheritanceHierarchyPanel.DisplayType.Subtypes) {
      rootSourceInfoTree = thisSourceInfoTree;
      constructTree( rootSourceInfoTree, typeInfoID, new FindOperation() {
        @Override
        public Set<IInheritanceRecord> findRecords( IFeatureInfoId typeInfoID ) {
          return TypeInfoDatabaseInit.getInheritenceInfoRecordFinder().findDirectSubtypes( typeInfoID );
        }

        @Override
        public IFeatureInfoId getTypeOfInterest( IInheritanceRecord record ) {
          return record.getSubtypeTypeInfoID();
        }
      } );
    }
    else if (displayType == InheritanceHierarchyPanel.DisplayType.Supertypes) {
      // Supertypes: the tree is inverted, so each node's children are its direct supertypes.
      rootSourceInfoTree = thisSourceInfoTree;
      constructTree( rootSourceInfoTree, typeInfoID, new FindOperation() {
        @Override
        public Set<IInheritanceRecord> findRecords( IFeatureInfoId typeInfoID ) {
          return TypeInfoDatabaseInit.getInheritenceInfoRecordFinder().findDirectSupertypes( typeInfoID );
        }

        @Override
        public IFeatureInfoId getTypeOfInterest( IInheritanceRecord record ) {
          return record.getSupertypeTypeInfoID();
        }
      } );
    }
    else if (displayType == InheritanceHierarchyPanel.DisplayType.ClassHierarchy) {
      // ClassHierarchy: subtypes hang below the current node first, then the node is wrapped in
      // its getSupertype chain, one parent per level.
      constructTree( thisSourceInfoTree, typeInfoID, new FindOperation() {
        @Override
        public Set<IInheritanceRecord> findRecords( IFeatureInfoId typeInfoID ) {
          return TypeInfoDatabaseInit.getInheritenceInfoRecordFinder().findDirectSubtypes( typeInfoID );
        }

        @Override
        public IFeatureInfoId getTypeOfInterest( IInheritanceRecord record ) {
          return record.getSubtypeTypeInfoID();
        }
      } );
      rootSourceInfoTree = createSuperStructure(typeInfo, thisSourceInfoTree);
    }
    else {
      throw new IllegalArgumentException( "Unknown display type: " + displayType);
    }
    return rootSourceInfoTree;
  }

  protected static abstract class FindOperation {
    protected abstract Set<IInheritanceRecord> findRecords(IFeatureInfoId typeInfoID);
    public abstract IFeatureInfoId getTypeOfInterest(IInheritanceRecord record);

    /**
     * Uses getTypeOfInterest, so the names compared depend on the direction of the operation.
     */
    protected final Comparator<IInheritanceRecord> getComparator() {
      return new Comparator<IInheritanceRecord>() {
        public int compare( IInheritanceRecord o1, IInheritanceRecord o2 ) {
          return
            getTypeOfInterest( o1 ).getFeatureName().toLowerCase().
              compareTo( getTypeOfInterest( o2 ).getFeatureName().toLowerCase() );
        }
      };
    }
  }

  /**
   * Common accessor for both node kinds.
   */
  interface IClassInfoNode {
    public IFeatureInfoId getTypeInfoID();
  }

  public static class ClassInfoNode extends AbstractHierarchyPanel.HierarchyInfoNode implements IClassInfoNode {
    private final IFeatureInfoId _typeInfoID;

    public ClassInfoNode( IFeatureInfoId typeInfoID ) {
      ArgCheck.nonNull(typeInfoID, "typeInfoID");
      // The ID must be a TYPEREF; this is checked only when assertions are enabled.
      assert IFeatureInfoId.FeatureType.TYPEREF == typeInfoID.getFeatureType();
      _typeInfoID = typeInfoID;
    }

    public IFeatureInfoId getTypeInfoID() {
      return _typeInfoID;
    }

    public String createDisplayName() {
      return _typeInfoID.getFeatureName().toString();
    }

    public boolean select() {
      // Opens the type in the editor and reports that selection was handled.
      TypeInfoDatabaseStudioUtil.openInEditor(_typeInfoID);
      return true;
    }
  }

  public static class ReadOnlyClassInfoNode extends AbstractHierarchyPanel.HierarchyInfoNode implements IClassInfoNode {
    private final IFeatureInfoId _typeInfoID;

    public ReadOnlyClassInfoNode( IFeatureInfoId typeInfoID ) {
      ArgCheck.nonNull(typeInfoID, "typeInfoID");
      assert IFeatureInfoId.FeatureType.TYPEREF == typeInfoID.getFeatureType();
      _typeInfoID = typeInfoID;
    }

    public IFeatureInfoId getTypeInfoID() {
      return _typeInfoID;
    }

    public String createDisplayName() {
      // Grey HTML label, for example "<html><font color="#aaaaaa">Foo</font></html>".
      return "<html><font color=\"#aaaaaa\">" + _typeInfoID.getFeatureName().toString() + "</font></html>";
    }

    public boolean select() {
      // Returns false, so selecting the node opens nothing.
      return false;
    }
  }
}
