/*
 * Declares automation operations on a table. A row is named either by index or by a map from
 * column name to value, and a cell by its row and column name. Callers can check for a row, select
 * one, set a cell's value, assert whether a cell is editable, count the rows or get a cell's
 * editor component.
 */
package com.elnovio.studio.table.automation;

import com.elnovio.studio.api.automation.IAutomator;

import java.awt.Component;
import java.util.Map;

public interface ITableAutomator extends IAutomator {
  public boolean hasRow(Map<String, String> valuesMap);
  public void assertCellEditability(Map<String, String> valuesMap, String columnName, boolean editable);
  public void assertCellEditability(int row, String columnName, boolean editable);
  public void setCellValue(Map<String, String> valuesMap, String column, String desiredValue);
  public void setCellValue(int row, String column, String desiredValue);
  public void selectRow(Map<String, String> valuesMap);
  public void selectRow(int row);
  public int getRowCount();
  public Component getEditorForCell(int row, String columnName);
}
