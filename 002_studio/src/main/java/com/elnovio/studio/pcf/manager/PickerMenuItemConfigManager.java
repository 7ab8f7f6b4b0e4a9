/*
 * Reuses the menu-item manager unchanged, except for the localized widget name shown for picker
 * menu items.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;

public class PickerMenuItemConfigManager extends MenuItemConfigManager {

  public String getWidgetName() {
    return PCFBundle.message("PickerMenuItemConfigManager.Menu_Item");
  }
}
