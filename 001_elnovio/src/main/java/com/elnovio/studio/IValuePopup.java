/*
 * Popup contract that reports its visibility and registers change listeners.
 */
package com.elnovio.studio;

import javax.swing.event.ChangeListener;

public interface IValuePopup
{
  boolean isVisible();
  
  void addNodeChangeListener( ChangeListener listener );
}
