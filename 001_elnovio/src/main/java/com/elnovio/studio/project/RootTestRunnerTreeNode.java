package com.elnovio.studio.project;

import com.elnovio.pl.system.server.InitTab;
import com.elnovio.studio.shell.StudioConfiguration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.apache.commons.collections.iterators.IteratorEnumeration;

/**
 * The node as the root of the Test Runner Properties
 */
public class RootTestRunnerTreeNode implements TreeNode
{
  private TestRunnerProperties _properties;
  private List<SavedTestPropertiesBaseNode> _list = new ArrayList<SavedTestPropertiesBaseNode>();

  public RootTestRunnerTreeNode(TestRunnerProperties properties)
  {
    _properties = properties;

    // Order is fixed: GUnit at 0, fire at 1, smoke at 2, and the getters below rely on it. Outside
    // internal mode and test runs only GUnit exists, so getFireTestNode and getSmokeTestNode throw
    // IndexOutOfBoundsException.
    _list.add(new SavedTestPropertiesBaseNode(this, _properties.getSavedGUnitTests()));
    if (StudioConfiguration.getInstance().isInInternalMode() || InitTab.isRunningTests())
    {
      _list.add(new SavedTestPropertiesBaseNode(this, _properties.getSavedFireTests()));
      _list.add(new SavedTestPropertiesBaseNode(this, _properties.getSavedSmokeTests()));
    }
  }

  // TreeNode interface.  Returns the child 'TreeNode' at index
  // <code>childIndex</code>.
  //
  // @param childIndex The index (zero-based) of the child node to
  // retrieve.
  // @return The <code>SavedTestPropertiesBaseNode</code> at index
  // <code>childIndex</code>.
  //
  public SavedTestPropertiesBaseNode getChildAt(int childIndex)
  {
    return _list.get(childIndex);
  }

  // Get the index of one of the test instance node children.
  //
  // @param property The property of the test instance to lookup.
  // @return The zero-based index of the node.
  //
  public int getIndex(TestInstanceProperties property)
  {
    // Returns a flat row index counting each group row plus all its children. Example: 3 GUnit
    // children, fire child 1 gives 1 + 3 + 1 + 1 = 6. Rows are 0 GUnit, 1-3 its children, 4 fire,
    // 5-6 its children.
    switch (property.getInstanceType())
    {
      case GUNIT:
        return 1 + getGUnitTestNode().getIndexOfChild(property);
      case FIRE:
        return 1 + getGUnitTestNode().getChildCount() + 1 + getFireTestNode().getIndexOfChild(property);
      case SMOKE:
        return 1 + getGUnitTestNode().getChildCount() + 1 + getFireTestNode().getChildCount() + 1 + getSmokeTestNode().getIndexOfChild(property);
    }
    // Reached only for an instance type outside the three cases.
    return -1;
  }

  // TreeNode interface.
  //
  public int getChildCount()
  {
    return _list.size();
  }

  // TreeNode interface.
  //
  public TreeNode getParent()
  {
    return null;
  }

  /**
   * Overload chosen by static type; this one is the TreeNode lookup into the group list.
   */
  public int getIndex(TreeNode node)
  {
    return _list.indexOf(node);
  }

  // TreeNode interface.  Always 'true'.
  //
  public boolean getAllowsChildren()
  {
    return true;
  }

  // TreeNode interface.
  public boolean isLeaf()
  {
    return false;
  }

  // TreeNode interface.
  //
  public Enumeration<SavedTestPropertiesBaseNode> children()
  {
    return new IteratorEnumeration(_list.iterator());
  }

  public String toString()
  {
    return "Root not visible";
  }

  public TestInstanceTreeNode getNode(TestInstanceProperties property)
  {
    switch (property.getInstanceType())
    {
      case GUNIT:
        return getGUnitTestNode().getNode(property);

      case FIRE:
        return getFireTestNode().getNode(property);

      case SMOKE:
        return getSmokeTestNode().getNode(property);
    }
    return null;
  }

  public SavedTestPropertiesBaseNode getNode(SavedTestsPropertiesBase property)
  {
    // Matches by identity, not equals; any other object yields null.
    if (property == _properties.getSavedGUnitTests())
      return getGUnitTestNode();
    else if (property == _properties.getSavedFireTests())
      return getFireTestNode();
    else if (property == _properties.getSavedSmokeTests())
      return getSmokeTestNode();
    return null;
  }

  public void populateModel()
  {
    for (SavedTestPropertiesBaseNode node : _list)
    {
      node.populateModel();
    }
  }

  public SavedTestPropertiesBaseNode getGUnitTestNode()
  {
    return _list.get(0);
  }

  public SavedTestPropertiesBaseNode getFireTestNode()
  {
    return _list.get(1);
  }

  public SavedTestPropertiesBaseNode getSmokeTestNode()
  {
    return _list.get(2);
  }
}
