/*
 * The two directions a table column can be sorted in.
 */
package com.elnovio.studio.table;

public enum GWSColumnSortType
{
  ASCENDING,
  DESCENDING
}
