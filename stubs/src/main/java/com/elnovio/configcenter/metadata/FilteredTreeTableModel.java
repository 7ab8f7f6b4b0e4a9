// Stand-in for the application platform's metadata tree table model (not the real platform).
package com.elnovio.configcenter.metadata;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModel;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeStructureListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Comparator;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree table model over PLXMLTreeNodes that listens on the root's XML nodes.
 */
public class FilteredTreeTableModel extends ListTreeTableModel implements PropertyChangeListener, XMLNodeStructureListener<PLXMLNode> {
  protected final File myFile;
  private boolean myNodeListenersDisabled;

  public FilteredTreeTableModel(PLXMLTreeNode treeRoot, VirtualFile file, ColumnInfo[] columnInfos) {
    super(treeRoot, columnInfos);
    myFile = new File(file.getPath());
    initNodeMap();
    addRootXMLNodeListeners();
  }

  protected void initNodeMap() {
  }

  protected void addRootXMLNodeListeners() {
    addXMLNodeListeners(((PLXMLTreeNode) getRoot()).getUserObject());
  }

  protected void addXMLNodeListeners(PLXMLNode node) {
    XMLNodeListenerUtil.addNodeListeners(node, this);
  }

  protected void removeXMLNodeListeners(PLXMLNode node) {
    XMLNodeListenerUtil.removeNodeListeners(node, this);
  }

  public boolean isNodeListenersDisabled() {
    return myNodeListenersDisabled;
  }

  public void setNodeListenersDisabled(boolean disabled) {
    myNodeListenersDisabled = disabled;
  }

  public void setFilter(ITreeNodeFilter filter) {
    if (getRoot() instanceof FilteredTreeNode) ((FilteredTreeNode) getRoot()).setFilter(filter);
    nodeStructureChanged((TreeNode) getRoot());
  }

  public void setSorter(Comparator<PLXMLTreeNode> sorter, boolean permanentSorting) {
  }

  /** Repaints the rows after an attribute change. */
  public void propertyChange(PropertyChangeEvent evt) {
    if (!myNodeListenersDisabled) nodeChanged((TreeNode) getRoot());
  }

  public void childAdded(PLXMLNode child) {
    addXMLNodeListeners(child);
  }

  public void childRemoved(PLXMLNode child) {
    removeXMLNodeListeners(child);
  }

  protected void doChildRemoved(TreeNode node) {
    removeNodeFromParent((MutableTreeNode) node);
  }
}
