/*
 * Keeps the Add choices as JMenuItems in a hidden JPopupMenu but shows them as a ListPopup of item
 * texts; picking a text clicks the JMenuItem with that text.
 */
package com.elnovio.studio.table;

import com.elnovio.pl.domain.beanmodel.RangeModel;
import com.elnovio.studio.intellitext.ListPopup;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GWSEditorPanelListPopup<P> implements IGWSEditorPanelPopupMenu<P>
{
  private ListPopup _addPopup;
  private JPopupMenu _backingPopupMenu;
  /**
   * Keyed by item text, so when two actions share a name only the later item can be reached from
   * the list.
   */
  private Map<String, JMenuItem> _menuItems = new HashMap<String, JMenuItem>();

  public GWSEditorPanelListPopup()
  {
    _backingPopupMenu = new JPopupMenu();
  }

  public Component[] getComponents()
  {
    return _backingPopupMenu.getComponents();
  }

  public void show(Component invoker, int x, int y)
  {
    // Builds a new ListPopup on every show, listing only the items whose action is enabled at that
    // moment.
    _addPopup = new ListPopup(new JTextField(), new RangeModel());
    for (Component component: _backingPopupMenu.getComponents()) {
      // Every backing component must be a JMenuItem; add only inserts items of that type.
      JMenuItem mi = (JMenuItem) component;
      if (mi.getAction().isEnabled()) {
        _addPopup.getModel().getModel().add(mi.getText());
      }
    }
    _addPopup.addNodeChangeListener(_nodeChangeListener);
    _addPopup.show(invoker, x, y);
  }

  public void removeAll()
  {
    _backingPopupMenu.removeAll();
    _menuItems.clear();
  }

  public JMenuItem add(Action a)
  {
    JMenuItem menuItem = _backingPopupMenu.add(a);
    _menuItems.put(menuItem.getText(), menuItem);
    return menuItem;
  }

  private final ChangeListener _nodeChangeListener = new ChangeListener() {
    public void stateChanged(final ChangeEvent e) {
      // The event source is used as the map key, so it must equal one of the item texts.
      _menuItems.get(e.getSource()).doClick();
    }
  };
}
