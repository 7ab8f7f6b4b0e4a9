package com.elnovio.studio.table;

/**
 * An element in a table may be a field value, a column
 * in the table or the row containing the column. Each
 * of these classes may have different values for the
 * same input field, so each should implement this interface
 * to get all the correct values.
 */
public interface ITableEntity
{
  /**
   * The value of the input field for this object.
   * @param column The column to get the value of
   * @return The stored value
   */
  Object getFieldValue( ITableColumnInfo column );
  /**
   * The prefix text of the input field. This differs
   * from the value when the input field is invalid.
   * @param column The column to get the text of
   * @return The partial text of the index or the entire value of field
   */
  String getPartialFieldValue( ITableColumnInfo column );
  /**
   * Set the value of the input field for this object
   * @param column The column to set the text of
   * @param value The value that was entered, may be invalid
   * @param partialText The prefix text of the input field
   */
  void setFieldValue( ITableColumnInfo column, Object value, String partialText );
}
