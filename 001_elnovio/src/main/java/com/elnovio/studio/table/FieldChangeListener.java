/*
 * Callback for listeners told when one bean's column value changes.
 */
package com.elnovio.studio.table;

import java.util.EventListener;

public interface FieldChangeListener extends EventListener
{
  public void stateChanged(FieldChangeEvent e);
}
