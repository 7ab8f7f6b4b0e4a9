/*
 * The sorter keeps only the current key list and forwards it to TagsTreeModel.setColumnsToSort.
 * Row counts come from the table's model, each index maps to itself, and the row-change callbacks
 * do nothing because no view-side ordering exists to update.
 */
package com.elnovio.studio.metadata.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;

/**
 * Row sorter of the tags tree table. Rows are not reordered here: the sort keys go to the tree
 * model, which sorts sibling tags, so view and model rows stay the same. Clicking a header cycles
 * ascending, descending and unsorted.
 */
public class TagsTreeSorter extends RowSorter<TableModel> {
  private final JTable myTable;
  private final TagsTreeModel myModel;
  private List<? extends SortKey> mySortKeys = Collections.emptyList();

  public TagsTreeSorter(JTable table, TagsTreeModel model) {
    myTable = table;
    myModel = model;
  }

  @Override
  public TableModel getModel() {
    return myTable.getModel();
  }

  @Override
  public void toggleSortOrder(int column) {
    SortOrder order = SortOrder.ASCENDING;
    // For example, clicking column 2 with no keys gives ascending, a second click gives descending
    // and a third gives unsorted. Clicking any other column starts again at ascending.
    if (!mySortKeys.isEmpty() && mySortKeys.get(0).getColumn() == column) {
      SortOrder current = mySortKeys.get(0).getSortOrder();
      order = current == SortOrder.ASCENDING ? SortOrder.DESCENDING : SortOrder.UNSORTED;
    }
    // Unsorted is passed as null, which clears the keys.
    setSortKeys(order == SortOrder.UNSORTED ? null : Collections.singletonList(new SortKey(column, order)));
  }

  @Override
  public int convertRowIndexToModel(int index) {
    return index;
  }

  @Override
  public int convertRowIndexToView(int index) {
    return index;
  }

  @Override
  public void setSortKeys(List<? extends SortKey> keys) {
    // Stored as an empty list instead of null, so getSortKeys never returns null.
    mySortKeys = keys == null ? Collections.<SortKey>emptyList() : keys;
    // Both null and an empty list reach the model as null, which means no sorting.
    myModel.setColumnsToSort(keys == null || keys.isEmpty() ? null : keys);
    // Notifies the listeners registered with this sorter that the keys changed.
    fireSortOrderChanged();
  }

  @Override
  public List<? extends SortKey> getSortKeys() {
    return mySortKeys;
  }

  @Override
  public int getViewRowCount() {
    // Equal to the model count because no rows are filtered.
    return getModelRowCount();
  }

  @Override
  public int getModelRowCount() {
    return getModel().getRowCount();
  }

  @Override
  public void modelStructureChanged() {
  }

  @Override
  public void allRowsChanged() {
  }

  @Override
  public void rowsInserted(int firstRow, int endRow) {
  }

  @Override
  public void rowsDeleted(int firstRow, int endRow) {
  }

  @Override
  public void rowsUpdated(int firstRow, int endRow) {
  }

  @Override
  public void rowsUpdated(int firstRow, int endRow, int column) {
  }
}
