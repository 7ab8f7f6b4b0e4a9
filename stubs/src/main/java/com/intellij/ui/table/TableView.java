// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.table;

import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TableView<Item> extends JBTable {
  public TableView() {
    this(new ListTableModel<Item>());
  }

  public TableView(ListTableModel<Item> model) {
    super(model);
  }

  @SuppressWarnings("unchecked")
  public ListTableModel<Item> getListTableModel() {
    return (ListTableModel<Item>)super.getModel();
  }

  public void setModelAndUpdateColumns(ListTableModel<Item> model) {
    setModel(model);
  }

  public List<Item> getItems() {
    return getListTableModel().getItems();
  }

  public Item getSelectedObject() {
    int row = getSelectedRow();
    return row < 0 ? null : getListTableModel().getItem(convertRowIndexToModel(row));
  }

  public List<Item> getSelectedObjects() {
    List<Item> selected = new ArrayList<>();
    for (int row : getSelectedRows()) {
      selected.add(getListTableModel().getItem(convertRowIndexToModel(row)));
    }
    return selected;
  }

  public Item getRow(int row) {
    return getListTableModel().getItem(convertRowIndexToModel(row));
  }

  /** A cell is edited with its column's editor for the row's item, where the column gives one. */
  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    TableCellEditor editor = getModel() instanceof ListTableModel ? columnInfo(column).getEditor(getRow(row)) : null;
    return editor != null ? editor : super.getCellEditor(row, column);
  }

  /** A cell is drawn with its column's renderer for the row's item, where the column gives one. */
  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    TableCellRenderer renderer = getModel() instanceof ListTableModel ? columnInfo(column).getRenderer(getRow(row)) : null;
    return renderer != null ? renderer : super.getCellRenderer(row, column);
  }

  @SuppressWarnings("unchecked")
  private ColumnInfo<Item, ?> columnInfo(int column) {
    return getListTableModel().getColumnInfos()[convertColumnIndexToModel(column)];
  }

  public void updateColumnSizes() {
    revalidate();
    repaint();
  }
}
