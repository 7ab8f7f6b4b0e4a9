/*
 * A field-change listener that is also told when a row is added or removed.
 */
package com.elnovio.studio.table;

public interface TableControllerListener extends FieldChangeListener
{

  void rowAdded( Object row );
  void rowRemoved( Object row );

}
