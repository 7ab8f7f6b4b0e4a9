/*
 * The top node of a LOB tree: each typecode directly under its XML node becomes a typecode tree
 * node with no category, and both its child list and its XML node can be replaced later.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;

import gw.xml.parser2.PLXMLNode;

import java.io.File;

public class LOBRootTreeNode extends LOBTreeNode
{
  public LOBRootTreeNode( PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext )
  {
    super( node, file, modificationContext );
  }

  public LOBTreeNode createChildTreeNode( PLXMLNode node )
  {
    if ( node instanceof TypecodeNode ) {
      return new LOBTypecodeTreeNode(( TypecodeNode ) node, null, myFile, getModificationContext());
    }
    return null;
  }

  public void invalidateChildren()
  {
    // Drops the cached child list held in the inherited field.
    myChildren = null;
  }

  public void setUserObject( PLXMLNode node )
  {
    myNode = node;
  }
}
