// Stand-in for the application platform's attribute table of a metadata node (not the real platform).
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.fs.IFile;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Rows of attribute name and value. An edited value is set on the node by the
 * SetAttributeValueAction from getSetAttributeValueAction.
 */
public class MetadataTableModel extends AbstractTableModel {

  /** Gives the declared attributes of a node with their values. */
  public static class AttributeNameValuePairsProvider {
    public Object[][] getAttributeNameValuePairs(PLXMLNode node, Map<String, String[]> attrOrder) {
      List<Object[]> pairs = new ArrayList<Object[]>();
      for (String name : node.getTypeInfo().getAttributeMap().keySet()) {
        pairs.add(new Object[]{name, node.getAttributeValue(name)});
      }
      return pairs.toArray(new Object[pairs.size()][]);
    }
  }

  protected final PLXMLNode myNode;
  protected final Document myDocument;
  protected final VirtualFile myVirtualFile;
  protected final IFile myIFile;
  protected final ActionPredicate myEditPredicate;
  protected final JTree myTree;
  protected final TreeTable myTreeTable;
  protected final IPLXMLNodeModificationContext myModificationContext;
  protected final XMLNodeInstanceTypeInfo myTypeInfo;
  protected final Map<XMLAttributeDeclaration, TableCellEditor> myAttrCellEditorMap = new HashMap<XMLAttributeDeclaration, TableCellEditor>();
  private final boolean myReadonly;
  private final Object[][] myPairs;
  private final DefaultTableCellRenderer myRenderer;

  public MetadataTableModel(AttributeNameValuePairsProvider provider, PLXMLNode node, Document document, VirtualFile virtualFile,
                            ActionPredicate editPredicate, JTree tree, TreeTable treeTable,
                            IPLXMLNodeModificationContext modificationContext, boolean readonly) {
    myNode = node;
    myDocument = document;
    myVirtualFile = virtualFile;
    final File file = virtualFile != null ? new File(virtualFile.getPath()) : null;
    myIFile = new IFile() {
      public File toJavaFile() {
        return file;
      }
    };
    myEditPredicate = editPredicate;
    myTree = tree;
    myTreeTable = treeTable;
    myModificationContext = modificationContext;
    myTypeInfo = node.getTypeInfo();
    myReadonly = readonly;
    myPairs = provider.getAttributeNameValuePairs(node, null);
    myRenderer = createTableCellRenderer(readonly);
    initCellEditorMap();
  }

  protected void initCellEditorMap() {
  }

  protected DefaultTableCellRenderer createTableCellRenderer(boolean readonly) {
    return new TextTableCellRenderer(myTypeInfo, readonly);
  }

  /** The editor registered for the attribute, or null for the table's default. */
  protected TableCellEditor getCellEditor(String attrName) {
    for (Map.Entry<XMLAttributeDeclaration, TableCellEditor> entry : myAttrCellEditorMap.entrySet()) {
      if (entry.getKey().getAttributeName().equals(attrName)) return entry.getValue();
    }
    return null;
  }

  public TableCellEditor getCellEditorAt(int row) {
    return getCellEditor((String) getValueAt(row, 0));
  }

  public DefaultTableCellRenderer getRenderer() {
    return myRenderer;
  }

  protected SetAttributeValueAction getSetAttributeValueAction(String attrName, String attrValue) {
    return new SetAttributeValueAction(myNode, attrName, attrValue, myDocument, myTree, myTreeTable);
  }

  /** Applies the row's value when it differs from the node's. */
  public void rowChanged(int row) {
    String attrName = (String) getValueAt(row, 0);
    Object value = getValueAt(row, 1);
    String newValue = value == null || value.toString().isEmpty() ? null : value.toString();
    if (!Objects.equals(newValue, myNode.getAttributeValue(attrName))) {
      getSetAttributeValueAction(attrName, newValue).actionPerformed(null);
    }
  }

  public int getRowCount() {
    return myPairs.length;
  }

  public int getColumnCount() {
    return 2;
  }

  public String getColumnName(int column) {
    return column == 0 ? "Name" : "Value";
  }

  public Object getValueAt(int row, int column) {
    return myPairs[row][column];
  }

  public boolean isCellEditable(int row, int column) {
    return column == 1 && !myReadonly;
  }

  public void setValueAt(Object value, int row, int column) {
    myPairs[row][column] = value;
    rowChanged(row);
    fireTableRowsUpdated(row, row);
  }
}
