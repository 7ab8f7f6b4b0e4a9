// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.table;

import com.intellij.util.ui.ListTableModel;
import java.util.ArrayList;
import java.util.List;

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

  public void updateColumnSizes() {
    revalidate();
    repaint();
  }
}
