/*
 * Table model over IntelliJ DOM elements, where removing a row undefines its element and moving
 * copies it into a new element that the subclass's addItem places. Each change is followed by the
 * matching row event so the table stays in step with getItems.
 */
package com.elnovio.studio.wsc;

import com.intellij.util.xml.DomElement;

import java.util.ArrayList;
import java.util.List;

public abstract class DomTableModel<T extends DomElement> extends BaseTableModel<T> {

  public DomTableModel(String... columns) {
    super(columns);
  }

  public void remove(int index) {
    DomElement item = getItems().get(index);
    item.undefine();
    fireTableRowsDeleted(index, index);
  }

  public void removeMany(int... indices) {
    if (indices.length == 0) return;

    // Items are collected first because each undefine shifts later indices, and each index is
    // looked up again just before removal. E.g. removing rows 1 and 3 of five: the first goes at
    // index 1, then the old row 3 is found at index 2.
    List<T> toRemove = new ArrayList<T>(indices.length);
    for (int idx : indices) {
      toRemove.add(getItems().get(idx));
    }
    for (T item : toRemove) {
      int idx = getItems().indexOf(item);
      item.undefine();
      fireTableRowsDeleted(idx, idx);
    }
  }


  public void move(int oldPosition, int newPosition) {
    if (oldPosition == newPosition) {
      return;
    }
    T oldItem = getItems().get(oldPosition);
// Create new item first
    T newItem = addItem(oldItem.getClass(), newPosition);
// Copy content from old item to new item
    newItem.copyFrom(oldItem);
    fireTableRowsInserted(newPosition, newPosition);
// Remove the old item now
    int removedPosition = newPosition < oldPosition ? oldPosition + 1 : oldPosition;
    oldItem.undefine();
    fireTableRowsDeleted(removedPosition, removedPosition);
  }

  protected abstract T addItem(Class<?> itemClass, int position);
}
