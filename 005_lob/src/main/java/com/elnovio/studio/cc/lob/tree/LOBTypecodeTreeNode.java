/*
 * Builds the tree node for one typecode, whose children are group nodes rather than nodes made
 * from its own XML children. doInitChildren scans the typecode's categories and category lists and
 * adds a children, parents, categories or category lists group only when that group would have
 * entries. The comparator keeps these groups in that fixed order whenever getNewChildIndex places
 * a new child. The get methods find an existing group among the current children, and the create
 * methods build a fresh group over this node's XML node, file and modification context.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.DefaultTreeNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.cc.lob.LOBModel;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class LOBTypecodeTreeNode extends LOBTreeNode
{
   // Orders the group nodes first (children, parents, categories, category lists), then falls back to the LOB ordering
   protected static final Comparator<? extends DefaultTreeNode> LOB_TYPECODE_NODE_COMPARATOR =
         new Comparator<PLXMLTreeNode>()
         {
            @Override
            public int compare( PLXMLTreeNode obj1, PLXMLTreeNode obj2 )
            {
               // Each pair of branches puts one group type ahead of every node that is not that
               // type. For example, a children group compared with a categories group hits the
               // first branch and returns -1, so the children group sorts first.
               if( obj1 instanceof LOBChildrenTreeNode &&
                  false == obj2 instanceof LOBChildrenTreeNode )
               {
                  return -1;
               }
               else if( obj2 instanceof LOBChildrenTreeNode &&
                  false == obj1 instanceof LOBChildrenTreeNode )
               {
                  return 1;
               }
               else if( obj1 instanceof LOBParentsTreeNode &&
                  false == obj2 instanceof LOBParentsTreeNode )
               {
                  return -1;
               }
               else if( obj2 instanceof LOBParentsTreeNode &&
                  false == obj1 instanceof LOBParentsTreeNode )
               {
                  return 1;
               }
               else if( obj1 instanceof LOBCategoriesTreeNode &&
                  false == obj2 instanceof LOBCategoriesTreeNode )
               {
                  return -1;
               }
               else if( obj2 instanceof LOBCategoriesTreeNode &&
                  false == obj1 instanceof LOBCategoriesTreeNode )
               {
                  return 1;
               }
               else if( obj1 instanceof LOBCategoryListsTreeNode &&
                  false == obj2 instanceof LOBCategoryListsTreeNode )
               {
                  return -1;
               }
               else if( obj2 instanceof LOBCategoryListsTreeNode &&
                  false == obj1 instanceof LOBCategoryListsTreeNode )
               {
                  return 1;
               }
               else
               {
                  // Reached when both nodes are the same group type or neither is a group. The raw
                  // cast is needed because the field is declared with a wildcard type.
                  return ((Comparator)LOB_NODE_COMPARATOR).compare( obj1, obj2 );
               }
            }
         };

   /**
    * Category passed in at construction; this class only stores and returns it.
    */
   private final CategoryNode myCategoryNode;

   public LOBTypecodeTreeNode( TypecodeNode node,
                               CategoryNode categoryNode,
                               File file,
                               IPLXMLNodeModificationContext modificationContext )
   {
      super( node, file, modificationContext );
      myCategoryNode = categoryNode;
   }

   public CategoryNode getCategoryNode()
   {
      return myCategoryNode;
   }

   @Override
   public int getNewChildIndex( PLXMLTreeNode newChild )
   {
      // The raw cast lets the wildcard-typed comparator be passed where a comparator of tree nodes
      // is expected.
      return getNewChildIndex( newChild, (Comparator)LOB_TYPECODE_NODE_COMPARATOR );
   }

   @Override
   protected Vector<PLXMLTreeNode> doInitChildren()
   {
      List<PLXMLTreeNode> children = new ArrayList<PLXMLTreeNode>();

      // Each flag records whether at least one category falls into that group. A category whose
      // typecode lookup returns null counts toward no group.
      boolean bHasChildren = false;
      boolean bHasParents = false;
      boolean bHasCategories = false;

      for( PLXMLNode node : myNode.getChildren() )
      {
         if( node instanceof CategoryNode )
         {
            TypecodeNode aNode = LOBModel.getCategoryTypecode( (CategoryNode)node );
            if( aNode != null )
            {
               // The child test runs first, so a typecode that passes both the child and parent
               // tests counts only as a child.
               if( isLOBChild( aNode ) )
               {
                  bHasChildren = true;
               }
               else if( isLOBParent( aNode ) )
               {
                  bHasParents = true;
               }
               else
               {
                  bHasCategories = true;
               }
            }
         }
      }

      // Category lists come from the typecode itself, not from the category loop above, and a null
      // list is treated the same as an empty one.
      List<? extends CategorylistNode> categoryListNodes = ((TypecodeNode)myNode).getCategoryLists();
      if( categoryListNodes != null &&
         false == categoryListNodes.isEmpty() )
      {
         LOBCategoryListsTreeNode categoryListsNode = createCategoryListsTreeNode();
         // The group is linked to this node before it is returned as a child.
         categoryListsNode.setParentInternal( this );
         // Every group is inserted at index 0, so the one added last ends up first. With all four
         // present the result is children, parents, categories, category lists, which matches the
         // comparator's order.
         children.add( 0, categoryListsNode );
      }
      if( bHasCategories )
      {
         LOBCategoriesTreeNode categoriesNode = createCategoriesTreeNode();
         categoriesNode.setParentInternal( this );
         children.add( 0, categoriesNode );
      }
      if( bHasParents )
      {
         LOBParentsTreeNode parentsNode = createParentsTreeNode();
         parentsNode.setParentInternal( this );
         children.add( 0, parentsNode );
      }
      if( bHasChildren )
      {
         LOBChildrenTreeNode childrenNode = createChildrenTreeNode();
         childrenNode.setParentInternal( this );
         children.add( 0, childrenNode );
      }

      // The list is copied into a Vector because that is the declared return type.
      return new Vector<PLXMLTreeNode>( children );
   }

   @Override
   public LOBTreeNode createChildTreeNode( PLXMLNode node )
   {
      // Returning null means no tree node is made for an individual XML child; this node's
      // children come only from doInitChildren.
      return null;
   }

   public LOBParentsTreeNode getParentsTreeNode()
   {
      // Scans the current children and returns the first parents group, or null when
      // doInitChildren found no parent categories.
      Enumeration children = children();
      while( children.hasMoreElements() )
      {
         Object child = children.nextElement();
         if( child instanceof LOBParentsTreeNode )
         {
            return (LOBParentsTreeNode)child;
         }
      }
      return null;
   }

   public LOBChildrenTreeNode getChildrenTreeNode()
   {
      // Returns null when the typecode had no child categories.
      Enumeration children = children();
      while( children.hasMoreElements() )
      {
         Object child = children.nextElement();
         if( child instanceof LOBChildrenTreeNode )
         {
            return (LOBChildrenTreeNode)child;
         }
      }
      return null;
   }

   public LOBCategoriesTreeNode getCategoriesTreeNode()
   {
      // Returns null when every category was a child or a parent, or no lookup found a typecode.
      Enumeration children = children();
      while( children.hasMoreElements() )
      {
         Object child = children.nextElement();
         if( child instanceof LOBCategoriesTreeNode )
         {
            return (LOBCategoriesTreeNode)child;
         }
      }
      return null;
   }

   public LOBCategoryListsTreeNode getCategoryListsTreeNode()
   {
      // Returns null when the typecode has no category lists.
      Enumeration children = children();
      while( children.hasMoreElements() )
      {
         Object child = children.nextElement();
         if( child instanceof LOBCategoryListsTreeNode )
         {
            return (LOBCategoryListsTreeNode)child;
         }
      }
      return null;
   }

   public LOBParentsTreeNode createParentsTreeNode()
   {
      // Every call builds a new node over the same XML node, file and modification context; the
      // caller must attach it.
      return new LOBParentsTreeNode( myNode, myFile, getModificationContext() );
   }

   public LOBChildrenTreeNode createChildrenTreeNode()
   {
      return new LOBChildrenTreeNode( myNode, myFile, getModificationContext() );
   }

   public LOBCategoriesTreeNode createCategoriesTreeNode()
   {
      return new LOBCategoriesTreeNode( myNode, myFile, getModificationContext() );
   }

   public LOBCategoryListsTreeNode createCategoryListsTreeNode()
   {
      return new LOBCategoryListsTreeNode( myNode, myFile, getModificationContext() );
   }

}
