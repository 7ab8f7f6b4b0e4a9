package com.elnovio.studio.api.menu;

import com.elnovio.studio.util.StudioUtilities;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * A new menu item that is registered on a StandardMenuId.
 */
public class MenuExtension {

  private StandardMenuId _menuId;
  private int _iSeparatorPosition;
  private boolean _bBefore;
  private JComponent[] _menuItems;

  /**
   * Constructs a new MenuExtension
   *
   * @param menuId The menu id that these items are to be added to.
   * @param iSeparatorPosition The separator position the new items are placed relative to
   * @param bBefore If true, these items are added before the separator position, otherwise after
   * @param menuItems The new menu items.
   */
  public MenuExtension(StandardMenuId menuId, int iSeparatorPosition, boolean bBefore, JComponent[] menuItems) {
    _menuId = menuId;
    _iSeparatorPosition = iSeparatorPosition;
    _bBefore = bBefore;
    _menuItems = menuItems;
  }

  /**
   * @return The menu id that these items are to be added to.
   */
  public StandardMenuId getMenuId() {
    return _menuId;
  }

  /**
   * @return The separator position the new items are placed relative to.
   */
  public int getSeparatorPosition() {
    return _iSeparatorPosition;
  }

  /**
   * @return If true, these items are added before the separator position, otherwise after.
   */
  public boolean isBefore() {
    return _bBefore;
  }

  /**
   * @return The new menu items.
   */
  public JComponent[] getMenuItems() {
    return _menuItems;
  }

  /**
   * Only JMenuItem entries with no icon get the empty 16x16 image. Separators and other components
   * are left as they are. A null array throws NullPointerException.
   */
  private void addEmptyIcons() {
    for (int i = 0; i < _menuItems.length; i++) {
      JComponent menuItem = _menuItems[i];
      if (menuItem instanceof JMenuItem) {
        JMenuItem item = (JMenuItem) menuItem;
        if (item.getIcon() == null) {
          item.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/empty16x16.gif"));
        }
      }
    }
  }
}
