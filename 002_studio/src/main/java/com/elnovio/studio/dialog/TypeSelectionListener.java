/*
 * Callback receiving the selected type name, possibly null.
 */
package com.elnovio.studio.dialog;

public interface TypeSelectionListener
{
  void typeSelected( String typeName );
}
