package com.elnovio.studio.metadata.ui;

import com.google.common.base.Supplier;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of the tree-table models of the metadata editors. The rows are read from the XML file that
 * the supplier gives at the time of each call; subclasses choose the rows and columns.
 */
public abstract class EditorTableModel implements TreeTableModel {
  protected final Supplier<XmlFile> xmlFileSupplier;
  private final EventListenerList _listeners = new EventListenerList();
  private JTree _tree;

  public EditorTableModel(Supplier<XmlFile> xmlFileSupplier) {
    this.xmlFileSupplier = xmlFileSupplier;
  }

  public XmlFile getXmlFile() {
    return xmlFileSupplier.get();
  }

  /**
   * Called when the tag (or its file) changed, so the rows below it are read again.
   */
  public abstract void structureChanged(XmlTag tag);

  /**
   * Tells the listeners that everything below the path may have changed.
   */
  public void structureChanged(TreePath path) {
    TreeModelEvent event = new TreeModelEvent(this, path);
    for (TreeModelListener listener : _listeners.getListeners(TreeModelListener.class)) {
      listener.treeStructureChanged(event);
    }
  }

  /**
   * The children of parent in the order that the tree shows them.
   */
  public List<?> getChildren(Object parent) {
    List<Object> children = new ArrayList<>();
    for (int i = 0, n = getChildCount(parent); i < n; i++) {
      children.add(getChild(parent, i));
    }
    return children;
  }

  /**
   * The text shown for a node in the tree column: the element name of a tag.
   */
  protected Object getValueOfXmlTag(Object node) {
    if (node instanceof XmlTag) {
      XmlTag tag = (XmlTag)node;
      return tag.isValid() ? tag.getName() : "";
    }
    return node == null ? "" : node.toString();
  }

  @Override
  public boolean isCellEditable(Object node, int column) {
    return false;
  }

  @Override
  public void setValueAt(Object aValue, Object node, int column) {
  }

  @Override
  public void setTree(JTree tree) {
    _tree = tree;
  }

  public JTree getTree() {
    return _tree;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  @Override
  public void addTreeModelListener(TreeModelListener listener) {
    _listeners.add(TreeModelListener.class, listener);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener listener) {
    _listeners.remove(TreeModelListener.class, listener);
  }
}
