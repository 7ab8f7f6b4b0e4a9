/*
 * Adapts a plain JPopupMenu to IGWSEditorPanelPopupMenu by passing every call straight through, so
 * GWSEditorPanel can fill, read and show it.
 */
package com.elnovio.studio.table;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GWSEditorPanelJPopupMenu<P> implements IGWSEditorPanelPopupMenu<P>
{
  private JPopupMenu _addPopup;

  public GWSEditorPanelJPopupMenu()
  {
    _addPopup = new JPopupMenu();
  }

  public Component[] getComponents()
  {
    return _addPopup.getComponents();
  }

  public void show(Component invoker, int x, int y)
  {
    _addPopup.show(invoker, x, y);
  }

  public void removeAll()
  {
    _addPopup.removeAll();
  }

  /**
   * Returns the JMenuItem that Swing builds for the action, with its text taken from the action's
   * name.
   */
  public JMenuItem add(Action a)
  {
    return _addPopup.add(a);
  }
}
