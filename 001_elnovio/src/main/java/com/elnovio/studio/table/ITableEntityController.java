package com.elnovio.studio.table;

import java.util.List;

/**
 * GWSTableModel copies getRows when it is built and on rebuild, so that list defines the unsorted
 * order. GWSListDetailPanel registers a TableControllerListener here and relies on rowRemoved
 * calls to discard detail panes.
 */
public interface ITableEntityController<P>
{
  /** Add a listener that will in turn delegate to the events in this controller. */
  void addFieldChangeListener( FieldChangeListener listener );

  /** Remove a previously-attached listener */
  void removeFieldChangeListener( FieldChangeListener listener );


  /** Returns true if a new row can be added at any time for this table data. */
  boolean canAddEntity();
  /**
   * Adds a new entity to the internal entity list depending on the type parameter.
   *
   * @param associable The value used to create the new entity.
   */
  Object addEntity( P associable );



  /** True if the row can be duplicated. */
  boolean canDuplicateEntity( Object row );

  /** Duplicates the entity in the given row. */
  Object duplicateEntity( Object row );

  /** True if the row can be removed. */
  boolean canRemoveEntity( Object row );
  /** Removes the selected row. */
  Object removeEntity( Object row );


  /** returns a list of all the underlying model rows */
  List getRows();

}
