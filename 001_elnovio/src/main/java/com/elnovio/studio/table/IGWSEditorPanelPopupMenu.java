/*
 * Popup menu contract for an editor panel: list its items, show it at a point within a component,
 * clear it, and add Action items.
 */
package com.elnovio.studio.table;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;

public interface IGWSEditorPanelPopupMenu<P>
{
  Component[] getComponents();

  void show( Component component, int x, int y );

  void removeAll();

  JMenuItem add( Action a );
}
