/*
 * Shows each category whose typecode is a LOB child as a typecode tree node; anything else yields
 * null. LOBTreePrinter takes a typecode's children from this kind of node.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.studio.cc.lob.LOBModel;

import gw.xml.parser2.PLXMLNode;

import java.io.File;

public class LOBChildrenTreeNode extends LOBTreeNode
{
  public LOBChildrenTreeNode( PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext )
  {
    super( node, file, modificationContext );
  }

  public LOBTreeNode createChildTreeNode( PLXMLNode node )
  {
    if ( node instanceof CategoryNode ) {
      TypecodeNode typecodeNode = LOBModel.getCategoryTypecode((CategoryNode) node);
      if (typecodeNode != null && isLOBChild(typecodeNode)) {
        // Unlike the root's typecode nodes, these keep the category node they came from.
        return new LOBTypecodeTreeNode(typecodeNode, (CategoryNode) node, myFile, getModificationContext());
      }
    }
    return null;
  }
}
