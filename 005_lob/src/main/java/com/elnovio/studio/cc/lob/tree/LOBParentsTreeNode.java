/*
 * Shows each category whose typecode is a LOB parent as a parent tree node; categories without a
 * typecode, other typecodes and non-category nodes yield null.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.studio.cc.lob.LOBModel;

import gw.xml.parser2.PLXMLNode;

import java.io.File;

public class LOBParentsTreeNode extends LOBTreeNode
{
  public LOBParentsTreeNode( PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext )
  {
    super( node, file, modificationContext );
  }

  public LOBTreeNode createChildTreeNode( PLXMLNode node )
  {
    if ( node instanceof CategoryNode ) {
      TypecodeNode typecodeNode = LOBModel.getCategoryTypecode((CategoryNode) node);
      if (typecodeNode != null && isLOBParent(typecodeNode)) {
        // Only the typecode is kept; the category node is not passed on.
        return new LOBParentTreeNode(typecodeNode, myFile, getModificationContext());
      }
    }
    return null;
  }
}
