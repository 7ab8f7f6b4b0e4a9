/*
 * A tree node for one parent typecode that never has children.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;

import java.io.File;
import java.util.Vector;

public class LOBParentTreeNode extends LOBTreeNode
{
  public LOBParentTreeNode( TypecodeNode node, File file, IPLXMLNodeModificationContext modificationContext )
  {
    super( node, file, modificationContext );
  }

  /**
   * Shares one empty vector among all instances, so the node is always a leaf.
   */
  protected Vector<PLXMLTreeNode> doInitChildren()
  {
    return EMPTY_CHILDREN_VECTOR;
  }

  private static final Vector<PLXMLTreeNode> EMPTY_CHILDREN_VECTOR = new Vector<PLXMLTreeNode>();
}
