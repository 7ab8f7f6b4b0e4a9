/*
 * Wraps one test instance as a leaf in a Swing tree, beneath a saved-properties parent node.
 * Display text comes from the instance's name unless setName has stored a local override, and the
 * icon is delegated to the instance.
 */
package com.elnovio.studio.project;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TestInstanceTreeNode implements TreeNode
{
  /**
   * Overrides the displayed text when non-null; setting it does not rename the wrapped instance.
   */
  private String _localText;
  private TestInstanceProperties _testInstance;
  private SavedTestPropertiesBaseNode _parent;

  public TestInstanceTreeNode( SavedTestPropertiesBaseNode parent, TestInstanceProperties testInstance )
  {
    _testInstance = testInstance;
    _parent = parent;
  }

  @Override
  public TreeNode getChildAt( int childIndex )
  {
    // The node never has children: getChildAt and children return null and getIndex returns 0 for
    // any node, so callers should check isLeaf before walking children.
    return null;
  }

  @Override
  public int getChildCount()
  {
    return 0;
  }

  public Icon getIcon( TestDetailPanel detailPanel )
  {
    return _testInstance.getIcon( detailPanel );
  }

  @Override
  public SavedTestPropertiesBaseNode getParent()
  {
    return _parent;
  }

  @Override
  public int getIndex( TreeNode node )
  {
    return 0;
  }

  @Override
  public boolean getAllowsChildren()
  {
    return false;
  }

  @Override
  public boolean isLeaf()
  {
    return true;
  }

  @Override
  public Enumeration children()
  {
    return null;
  }

  public TestInstanceProperties getParentProperty()
  {
    return _testInstance;
  }

  @Override
  public String toString()
  {
    return _localText == null ? _testInstance.getName() : _localText;
  }

  public TreePath getTreePath()
  {
    // Builds a fixed three-level path of grandparent, parent and this node, so the parent node
    // must itself have a parent.
    return new TreePath( new Object[]{ getParent().getParent(), getParent(), this } );
  }

  public void setName( String text )
  {
    _localText = text;
  }
}
