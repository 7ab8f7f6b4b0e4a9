/*
 * Presents one saved-test group as a Swing tree node whose children are tree nodes built once from
 * the group's "test" child elements. Reordering, deleting, cloning and adding act only on the
 * in-memory list; populateModel writes that list back to the properties in its current order, so
 * changes reach the model only after that call. Lookups by TestInstanceProperties compare by
 * identity, not by equals.
 */
package com.elnovio.studio.project;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.collections.iterators.IteratorEnumeration;

public class SavedTestPropertiesBaseNode implements TreeNode
{
  private SavedTestsPropertiesBase _properties;
  private List<TestInstanceTreeNode> _list;
  private RootTestRunnerTreeNode _parent;

  public SavedTestPropertiesBaseNode(RootTestRunnerTreeNode parent, SavedTestsPropertiesBase properties)
  {
    _properties = properties;
    _parent = parent;
    // Children are built once here; later changes to the properties' test list show up only in a
    // newly created node.
    List<TestInstanceProperties> childList = _properties.getChildList(SavedTestsPropertiesBase.TESTS);
    _list = new ArrayList<TestInstanceTreeNode>(childList.size());
    for (PLXMLNode node : childList) {
      TestInstanceProperties propNode = (TestInstanceProperties) node;
      _list.add(new TestInstanceTreeNode(this, propNode));
    }
  }

  public TestInstanceTreeNode getChildAt(int childIndex)
  {
    return _list.get(childIndex);
  }

  public int getChildCount()
  {
    return _list.size();
  }

  public TreeNode getParent()
  {
    return _parent;
  }

  public int getIndex(TreeNode node)
  {
    return _list.indexOf((TestInstanceTreeNode)node);
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public Enumeration children()
  {
    return new IteratorEnumeration(_list.iterator());
  }

  SavedTestsPropertiesBase getParentProperties()
  {
    return _properties;
  }

  public String toString()
  {
    return _properties.getTreeNodeName();
  }

  public TreePath getTreePath()
  {
    // The path holds just the parent and this node, so it fits a tree whose root is that parent.
    return new TreePath(new Object[] {getParent(),this});
  }

  /**
   * Callers must not pass the first node or one not in the list; with assertions disabled, index 0
   * makes add(-1, ...) throw IndexOutOfBoundsException. Example: the node at index 2 is removed
   * and reinserted at 1.
   */
  public void moveUp(TestInstanceTreeNode node)
  {
    int index = _list.indexOf(node);
    assert index > 0;
    _list.remove(index);
    _list.add(index-1,node);
  }

  /**
   * Mirror of moveUp: the last node must not be moved down, since with assertions disabled
   * add(size, ...) after the removal throws IndexOutOfBoundsException.
   */
  public void moveDown(TestInstanceTreeNode node)
  {
    int index = _list.indexOf(node);
    assert index < _list.size()-1;
    _list.remove(index);
    _list.add(index+1,node);
  }

  /**
   * Returns -1 when no child wraps that exact object.
   */
  public int getIndexOfChild(TestInstanceProperties property) {
    for (int i = 0; i < _list.size(); i++) {
      TestInstanceTreeNode node =  _list.get(i);
      if (node.getParentProperty() == property)
        return i;
    }
    return -1;
  }

  public TestInstanceTreeNode getNode(TestInstanceProperties property) {
     for (int i = 0; i < _list.size(); i++) {
      TestInstanceTreeNode node =  _list.get(i);
      if (node.getParentProperty() == property)
        return node;
    }
    return null;
  }

  /**
   * Rebuilds the model's test children from scratch in list order; clearChildTestList keeps the
   * default element ahead of them.
   */
  public void populateModel() {
    getParentProperties().clearChildTestList();
    for (TestInstanceTreeNode treeNode : _list) {
      getParentProperties().addChildTest(treeNode.getParentProperty());
    }
  }

  public void delete(TestInstanceTreeNode node) {
    _list.remove(node);
  }

  /**
   * The copy is appended at the end with a fresh unique name and marked not temporary.
   */
  public TestInstanceTreeNode cloneNode(TestInstanceTreeNode instanceNode) {
    TestInstanceProperties newProp = (TestInstanceProperties)instanceNode.getParentProperty().clone();
    newProp.setName(getUniqueName("Untitled"));
    newProp.setTemporary(false);
    TestInstanceTreeNode newNode = new TestInstanceTreeNode(this, newProp);
    _list.add(newNode);
    return newNode;
  }

  /**
   * Tries the base name, then appends 1, 2 and so on; with "Untitled" and "Untitled1" taken, the
   * result is "Untitled2". Each candidate is compared against every child's toString().
   */
  private String getUniqueName(String baseName) {
    String name = baseName;
    int i = 1;
    while (nameExists(name)) {
      name = baseName + i;
      i++;
    }
    return name;
  }

  private boolean nameExists(String name) {
    for (TestInstanceTreeNode node : _list) {
      if (node.toString().equals(name))
        return true;
    }
    return false;
  }

  public TestInstanceTreeNode addNew(TestListPanel testListPanel) {
    TestInstanceProperties newProp;
    // A panel returned by the detail view for this node supplies the new test's settings;
    // otherwise the group's default element creates properties of this group's type.
    TestDetailPanelBase panel = testListPanel.getDetailPanel().getEditedPanel(this);
    if (panel == null)
      newProp = this.getParentProperties().getDefault().createTestProperties(this.getParentProperties().getType());
    else
      newProp = panel.createTestProperties();

    newProp.setName(getUniqueName("Untitled"));
    newProp.setTemporary(false);
    TestInstanceTreeNode newNode = new TestInstanceTreeNode(this, newProp);
    _list.add(newNode);
    return newNode;
  }
}
