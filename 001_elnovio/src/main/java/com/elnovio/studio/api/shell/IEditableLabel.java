/*
 * Extends ILabel with setters for display name and per-state icon, and with add and remove methods
 * for ChangeListeners.
 */
package com.elnovio.studio.api.shell;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public interface IEditableLabel extends ILabel
{

  void setDisplayName( String name );

  void setIcon( Icon icon, int state );

  void addChangeListener( ChangeListener listener );

  void removeChangeListener( ChangeListener listener );

}
