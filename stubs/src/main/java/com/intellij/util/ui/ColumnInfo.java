// Stand-in for the IDE platform's table columns (not the real platform).
package com.intellij.util.ui;

import java.util.*;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ColumnInfo<Item, Aspect> {
  public static final ColumnInfo[] EMPTY_ARRAY = new ColumnInfo[0];
  private String myName;
  public ColumnInfo(String name) { myName = name; }
  public String getName() { return myName; }
  public void setName(String name) { myName = name; }
  public abstract Aspect valueOf(Item item);
  public Comparator<Item> getComparator() { return null; }
  public Class<?> getColumnClass() { return String.class; }
  public boolean isCellEditable(Item item) { return false; }
  public void setValue(Item item, Aspect value) { }
  public TableCellRenderer getRenderer(Item item) { return null; }
  public TableCellEditor getEditor(Item item) { return null; }
  public int getWidth(JTable table) { return -1; }
  public boolean hasError() { return false; }
  public String toString() { return getName(); }
}
