// Stand-in for the IDE platform's table models (not the real platform).
package com.intellij.util.ui;

import java.util.*;
import javax.swing.table.AbstractTableModel;

public class ListTableModel<Item> extends AbstractTableModel {
  private ColumnInfo[] myColumnInfos;
  private List<Item> myItems;
  public ListTableModel(ColumnInfo... columnInfos) { this(columnInfos, new ArrayList<>()); }
  public ListTableModel(ColumnInfo[] columnInfos, List<Item> items) { myColumnInfos = columnInfos; myItems = items; }
  /**
   * selectedColumn is dropped, so no sort column is set, unlike the platform model, which starts
   * sorted by that column.
   */
  public ListTableModel(ColumnInfo[] columnInfos, List<Item> items, int selectedColumn) { this(columnInfos, items); }
  public int getRowCount() { return myItems.size(); }
  public int getColumnCount() { return myColumnInfos.length; }
  public String getColumnName(int column) { return myColumnInfos[column].getName(); }
  public Class<?> getColumnClass(int columnIndex) { return myColumnInfos[columnIndex].getColumnClass(); }
  @SuppressWarnings("unchecked")
  public Object getValueAt(int rowIndex, int columnIndex) { return myColumnInfos[columnIndex].valueOf(myItems.get(rowIndex)); }
  @SuppressWarnings("unchecked")
  public boolean isCellEditable(int rowIndex, int columnIndex) { return myColumnInfos[columnIndex].isCellEditable(myItems.get(rowIndex)); }
  @SuppressWarnings("unchecked")
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (rowIndex < myItems.size()) myColumnInfos[columnIndex].setValue(myItems.get(rowIndex), aValue);
    fireTableCellUpdated(rowIndex, columnIndex);
  }
  public ColumnInfo[] getColumnInfos() { return myColumnInfos; }
  public void setColumnInfos(ColumnInfo[] columnInfos) { myColumnInfos = columnInfos; fireTableStructureChanged(); }
  public List<Item> getItems() { return Collections.unmodifiableList(myItems); }
  public void setItems(List<Item> items) { myItems = items; fireTableDataChanged(); }
  public Item getItem(int rowIndex) { return myItems.get(rowIndex); }
  public Item getRowValue(int row) { return myItems.get(row); }
  public void addRow(Item item) { myItems.add(item); fireTableRowsInserted(myItems.size() - 1, myItems.size() - 1); }
  public void addRows(Collection<Item> items) { myItems.addAll(items); fireTableDataChanged(); }
  public void insertRow(int index, Item item) { myItems.add(index, item); fireTableRowsInserted(index, index); }
  public void removeRow(int idx) { myItems.remove(idx); fireTableRowsDeleted(idx, idx); }
  public int indexOf(Item item) { return myItems.indexOf(item); }
}
