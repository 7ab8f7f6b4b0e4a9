/*
 * Base for nodes of a LOB tree, each wrapping one XML node. Children are built lazily by
 * doInitChildren, which asks createChildTreeNode to turn each XML child into a tree node and sorts
 * the results with LOB_NODE_COMPARATOR. getNewChildIndex uses the same comparator, so nodes
 * inserted later land in the same order. The base createChildTreeNode returns null, so a node gets
 * children only when a subclass overrides it. isLOBChild and isLOBParent relate this node's
 * typecode to another one through LOBModel's child-typelist naming.
 */
package com.elnovio.studio.cc.lob.tree;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.DefaultTreeNode;
import com.elnovio.configcenter.metadata.FilteredTreeNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.cc.lob.LOBModel;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Grandfather for LOB model treeModel nodes
 */
public abstract class LOBTreeNode extends FilteredTreeNode
{
  /**
   * Orders typecodes by name, falling back to code when the names match exactly. Categories are
   * ordered by code and category lists by typelist, all ignoring case. Nodes of different kinds,
   * or with no name, get null keys; nulls sort last and two nulls tie. Example: two typecodes both
   * named Auto, with codes PA and CA, are compared by code, so CA comes first.
   */
  protected static final Comparator<? extends DefaultTreeNode> LOB_NODE_COMPARATOR = new Comparator<PLXMLTreeNode>()
  {
    public int compare(PLXMLTreeNode o1, PLXMLTreeNode o2)
    {
      final Object uo1 = o1.getUserObject();
      final Object uo2 = o2.getUserObject();

      String n1 = null;
      String n2 = null;

      if ( uo1 instanceof TypecodeNode && uo2 instanceof TypecodeNode )
      {
        n1 = ((TypecodeNode) uo1).getName();
        n2 = ((TypecodeNode) uo2).getName();
        // The code fallback runs only when the names are equal case-sensitively; names that differ
        // only in case compare as equal below.
        if ( n1 != null && n1.equals(n2) )
        {
          n1 = ((TypecodeNode) uo1).getCode();
          n2 = ((TypecodeNode) uo2).getCode();
        }
      }
      else if ( uo1 instanceof CategoryNode && uo2 instanceof CategoryNode )
      {
        n1 = ((CategoryNode) uo1).getCode();
        n2 = ((CategoryNode) uo2).getCode();
      }
      else if ( uo1 instanceof CategorylistNode && uo2 instanceof CategorylistNode )
      {
        n1 = ((CategorylistNode) uo1).getTypelist();
        n2 = ((CategorylistNode) uo2).getTypelist();
      }

      if ( n1 == null && n2 == null )
      {
        return 0;
      }
      if ( n1 == null )
      {
        return 1;
      }
      if ( n2 == null )
      {
        return -1;
      }

      return n1.compareToIgnoreCase(n2);
    }
  };

  public LOBTreeNode(PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext)
  {
    super(node, file, modificationContext);
  }

  protected Vector<PLXMLTreeNode> doInitChildren()
  {
    List<PLXMLTreeNode> children = new ArrayList<PLXMLTreeNode>();

    for (PLXMLNode node : myNode.getChildren())
    {
      final PLXMLTreeNode child = createChildTreeNode(node);
      if ( child != null )
      {
        // Children that createChildTreeNode maps to null are dropped; the rest are parented to
        // this node before sorting.
        child.setParentInternal(this);
        children.add(child);
      }
    }

    Collections.sort(children, (Comparator) LOB_NODE_COMPARATOR);

    return new Vector<PLXMLTreeNode>(children);
  }

  /*
    create child treeNode based on user object
   */
  public LOBTreeNode createChildTreeNode(PLXMLNode node)
  {
    return null;
  }

  public int getNewChildIndex(final PLXMLTreeNode newChild)
  {
    return getNewChildIndex(newChild, (Comparator) LOB_NODE_COMPARATOR);
  }

  protected int getNewChildIndex(final PLXMLTreeNode newChild, final Comparator<DefaultTreeNode> comparator)
  {
    // Loads the children first so the search runs on the current list.
    initChildren();

    // A negative result, or one past the end, is replaced by the size, so the new child is
    // appended.
    int index = binarySearch(myChildren, comparator, newChild);
    if ( index < 0 || index > myChildren.size() )
      index = myChildren.size();
    return index;
  }

  /**
   * Is given typecode is LOB child
   */
  public boolean isLOBChild(TypecodeNode typecodeNode)
  {
    if ( typecodeNode == null )
      return false;

    // The cast requires this node's user object to be a TypecodeNode. The result is true when the
    // other typecode's typelist name equals, ignoring case, the LOB child name of this node's
    // typelist.
    final TypelistNodeBase myTypelistNode = ((TypecodeNode) getUserObject()).getParent();
    if ( myTypelistNode == null )
      return false;
    final String parentName = myTypelistNode.getName();
    final TypelistNodeBase typelistNode = typecodeNode.getParent();
    if ( typelistNode == null )
      return false;
    final String name = typelistNode.getName();
    return name.equalsIgnoreCase(LOBModel.getLOBChildName(parentName));
  }

  /**
   * Is given typecode is LOB parent
   */
  public boolean isLOBParent(TypecodeNode typecodeNode)
  {
    if ( typecodeNode == null )
      return false;

    final TypelistNodeBase myTypelistNode = ((TypecodeNode) getUserObject()).getParent();
    if ( myTypelistNode == null )
      return false;
    final String name = myTypelistNode.getName();
    final TypelistNodeBase typelistNode = typecodeNode.getParent();
    if ( typelistNode == null )
      return false;
    final String parentName = typelistNode.getName();
    // Mirror of isLOBChild: true when this node's typelist is the LOB child of the other
    // typecode's typelist.
    return name.equalsIgnoreCase(LOBModel.getLOBChildName(parentName));
  }
}
