/*
 * Supplies the cell value of a LOB tree-table column for a tree node, chosen by comparing
 * myAttrIndex against the three COLUMN constants. The Parents, Children, Other Categories and
 * Category Lists containers are tested before the general LOBTreeNode branch and get fixed labels.
 * The Parents and Children rows also name the related typelist. Other LOB nodes show the names and
 * codes of their user object, and anything else goes to the superclass.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.typelist.TypelistTreeTableColumnInfo;
import com.elnovio.studio.cc.lob.LOBModel;

public class LOBTreeTableColumnInfo extends TypelistTreeTableColumnInfo
{
  public static int COLUMN_LOB = 0;
  public static int COLUMN_TYPECODE = 1;
  public static int COLUMN_TYPELIST = 2;

  public LOBTreeTableColumnInfo(String name, int attrIndex)
  {
    super(name, attrIndex);
  }


  public Object valueOf(Object o)
  {
    if ( o instanceof LOBParentsTreeNode )
    {
      if ( myAttrIndex == COLUMN_LOB )
      {
        return "Parents";
      }
      else if ( myAttrIndex == COLUMN_TYPELIST )
      {
        final Object uo = ((LOBTreeNode) o).getUserObject();
        if ( uo instanceof TypecodeNode )
        {
          // The container's user object is the owning typecode; the column shows the name LOBModel
          // gives as the parent of that typecode's typelist.
          return LOBModel.getLOBParentName(((TypecodeNode) uo).getParent().getName());
        }
      }

      return null;
    }

    if ( o instanceof LOBChildrenTreeNode )
    {
      if ( myAttrIndex == COLUMN_LOB )
      {
        return "Children";
      }
      else if ( myAttrIndex == COLUMN_TYPELIST )
      {
        final Object uo = ((LOBTreeNode) o).getUserObject();
        if ( uo instanceof TypecodeNode )
        {
          // Same as for Parents, but with the LOB child typelist name.
          return LOBModel.getLOBChildName(((TypecodeNode) uo).getParent().getName());
        }
      }

      return null;
    }

    if ( o instanceof LOBCategoriesTreeNode )
    {
      return myAttrIndex == COLUMN_LOB ? "Other Categories" : null;
    }

    if ( o instanceof LOBCategoryListsTreeNode )
    {
      return myAttrIndex == COLUMN_LOB ? "Category Lists" : null;
    }

    if ( o instanceof LOBTreeNode )
    {
      final Object uo = ((LOBTreeNode) o).getUserObject();
      if ( myAttrIndex == COLUMN_LOB )
      {
        String value = null;
        if ( uo instanceof TypelistNodeBase )
        {
          value = ((TypelistNodeBase) uo).getName();
        }
        else if ( uo instanceof TypecodeNode )
        {
          value = ((TypecodeNode) uo).getName();
        }
        else if ( uo instanceof CategoryNode )
        {
          value = ((CategoryNode) uo).getCode();
        }
        else if ( uo instanceof CategorylistNode )
        {
          value = ((CategorylistNode) uo).getTypelist();
        }
        // A null or empty name shows as <empty>, so the LOB column is never blank for these rows.
        return value == null || value.isEmpty() ? "<empty>" : value;
      }
      else if ( myAttrIndex == COLUMN_TYPECODE )
      {
        String value = null;
        if ( uo instanceof TypecodeNode )
        {
          value = ((TypecodeNode) uo).getCode();
        }
        else if ( uo instanceof CategoryNode )
        {
          value = ((CategoryNode) uo).getCode();
        }
        // Null for typelists and category lists, which have no code.
        return value;
      }
      else if ( myAttrIndex == COLUMN_TYPELIST )
      {
        if ( uo instanceof TypecodeNode )
        {
          final TypelistNodeBase typelistNode = ((TypecodeNode) uo).getParent();
          // An unparented typecode shows an empty string, while a category shows its typelist
          // attribute.
          return typelistNode != null ? typelistNode.getName() : "";
        }
        else if ( uo instanceof CategoryNode )
        {
          return ((CategoryNode) uo).getTypelist();
        }
      }

      return null;
    }

    return super.valueOf(o);
  }

  public String getAttributeName(final PLXMLTreeNode treeNode)
  {
    return null;
  }
}
