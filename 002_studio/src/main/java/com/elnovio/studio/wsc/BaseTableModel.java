/*
 * Swing table model over a list that subclasses return from getItems, with column names given as
 * constructor varargs. Row count and cells are read from getItems on every call, and each cell
 * comes from getValue for that row's item.
 */
package com.elnovio.studio.wsc;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class BaseTableModel<T> extends AbstractTableModel {

  private final String[] columns;

  protected BaseTableModel(String... columns) {
    this.columns = columns;
  }

  public int getColumnCount() {
    return columns.length;
  }

  @Override
  public String getColumnName(int column) {
    return columns[column];
  }

  public int getRowCount() {
    return getItems().size();
  }

  public abstract List<T> getItems();

  public Object getValueAt(int rowIndex, int columnIndex) {
    T item = getItems().get(rowIndex);
    return getValue(item, columnIndex);
  }


  public void fireLastRowInserted() {
    // Reports only the final row, e.g. after a fourth item is appended it fires rows 3 to 3; with
    // an empty list both indices are -1.
    int lastRow = getItems().size() - 1;
    fireTableRowsInserted(lastRow, lastRow);
  }

  protected T createItem() {
    // The default refuses to create items; subclasses that support adding override it.
    throw new UnsupportedOperationException();
  }

  protected abstract Object getValue(T item, int columnIndex);
}
