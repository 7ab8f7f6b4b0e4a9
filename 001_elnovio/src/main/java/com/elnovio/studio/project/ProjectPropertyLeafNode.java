/*
 * Wraps one settings node as a childless leaf under the properties root, and the tree shows the
 * node's name as the label. Its config panel is requested on the first getPanel call and kept from
 * then on. A null panel is kept only as not yet made, so it is requested again on the next call.
 */
package com.elnovio.studio.project;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A properties tree leaf: one settings node and its panel, made on first request.
 */
public class ProjectPropertyLeafNode implements TreeNode
{
  private final ProjectPropertiesRootNode _parent;
  private final BasePropertyNode _node;
  private PropertyPanel _panel;

  public ProjectPropertyLeafNode( ProjectPropertiesRootNode parent, BasePropertyNode node )
  {
    _parent = parent;
    _node = node;
  }

  public BasePropertyNode getNode()
  {
    return _node;
  }

  public PropertyPanel getPanel()
  {
    if( _panel == null )
    {
      _panel = _node.getConfigPanel();
    }
    return _panel;
  }

  public TreeNode getChildAt( int childIndex )
  {
    // A leaf has no children, so every index is out of bounds.
    throw new IndexOutOfBoundsException( String.valueOf( childIndex ) );
  }

  public int getChildCount()
  {
    return 0;
  }

  public TreeNode getParent()
  {
    return _parent;
  }

  public int getIndex( TreeNode node )
  {
    return -1;
  }

  public boolean getAllowsChildren()
  {
    return false;
  }

  public boolean isLeaf()
  {
    return true;
  }

  public Enumeration children()
  {
    return Collections.emptyEnumeration();
  }

  public String toString()
  {
    return _node.getName();
  }
}
