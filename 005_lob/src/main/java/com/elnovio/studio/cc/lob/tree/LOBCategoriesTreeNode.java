/*
 * Builds tree nodes for categories whose typecode is missing or is neither a LOB child nor a LOB
 * parent; every other node yields null.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.studio.cc.lob.LOBModel;

import gw.xml.parser2.PLXMLNode;

import java.io.File;

public class LOBCategoriesTreeNode extends LOBTreeNode
{
  public LOBCategoriesTreeNode( PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext )
  {
    super( node, file, modificationContext );
  }

  public LOBTreeNode createChildTreeNode( PLXMLNode node )
  {
    if( node instanceof CategoryNode )
    {
      TypecodeNode typecodeNode = LOBModel.getCategoryTypecode( (CategoryNode) node );
      // The && binds before ||, so a missing typecode alone is enough for a category node.
      if( typecodeNode == null || !isLOBChild( typecodeNode ) && !isLOBParent( typecodeNode ) )
      {
        return new LOBCategoryTreeNode( (CategoryNode) node, myFile, getModificationContext() );
      }
    }
    return null;
  }
}
