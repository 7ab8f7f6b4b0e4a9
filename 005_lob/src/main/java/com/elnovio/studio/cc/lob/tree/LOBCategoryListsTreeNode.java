/*
 * Turns each category list under its XML node into a category list tree node; any other node
 * yields null.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;

import gw.xml.parser2.PLXMLNode;

import java.io.File;

public class LOBCategoryListsTreeNode extends LOBTreeNode
{
  public LOBCategoryListsTreeNode( PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext )
  {
    super( node, file, modificationContext );
  }

  public LOBTreeNode createChildTreeNode( PLXMLNode node )
  {
    if( node instanceof CategorylistNode )
    {
      // The new node shares this node's file and modification context.
      return new LOBCategoryListTreeNode( (CategorylistNode) node, myFile, getModificationContext() );
    }
    return null;
  }
}
