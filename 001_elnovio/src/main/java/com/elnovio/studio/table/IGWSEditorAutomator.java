package com.elnovio.studio.table;

import com.elnovio.studio.api.automation.IAutomator;

/**
 * Automation interface for a table editor. remove and duplicate act on the current selection, so
 * choose the row with selectRow first.
 */
public interface IGWSEditorAutomator extends IAutomator
{
  /**
   * Sets the value of the cell at the given row and column
   *
   * @param row Row index of the cell
   * @param column Column index of the cell
   * @param newValue New value to set
   */
  void setValue( int row, int column, Object newValue );

  /**
   * Returns the value of the field in the given cell
   *
   * @param row Row index of the cell
   * @param column Column index of the cell
   * @return Field value in the cell
   */
  Object getValue( int row, int column );

  /** Inserts a new row at the end of the table */
  void add();

  /** Inserts a new row of the specified type <String> at the end of the table */
  void add(String associableName);

  /**
   * Selects row at given index
   *
   * @param row Row index
   */
  void selectRow( int row );

  /** Removes the selected row */
  void remove();

  /** Duplicates the selected row */
  void duplicate();

  /** Returns the index of the selected row */
  int getSelectedRowIndex();

  /** Returns display name for each column */
  String[] getColumnNames();

  /** Returns the number of rows */
  int getRowCount();

  /** Returns the index of the column of the cell being edited */
  int getEditingColumnIndex();

  /** Returns the index of the row for the cell being edited */
  int getEditingRowIndex();
}
