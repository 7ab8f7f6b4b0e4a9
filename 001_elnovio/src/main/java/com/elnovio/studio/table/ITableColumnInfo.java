package com.elnovio.studio.table;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

/**
 * GWSTableModel and the cell editors read getProperty's feature type to choose the column class
 * and to validate the editor. getDisplayName may be a display key or literal text. isEditable
 * receives the row object, not a row index.
 */
public interface ITableColumnInfo {

  /** Corresponding property info for this column */
  IPropertyInfo getProperty();
  /** The column header */
  String getDisplayName();
  /** A value is required for this column. */
  boolean isRequired();
  /** True if the data in this column can be edited for the given row. */
  public boolean isEditable( Object selectedRow );
  /** The length of the column */
  int getLength();
  /** The owner is the type on which this field is declared */
  IType getOwningType();

  /** The value of the field */
  Object getFieldValue( Object row );
  /** Returns the partial text entered in the input field */
  String getPartialFieldValue( Object row );
  /** Assigns the value to the field, and the partial text the prompt */
  void setFieldValue( Object row, Object value, String partialText );
  /** Determines whether the fieldValue is a valid value for the specified row */
  boolean isValid( Object row, Object fieldValue );

}
