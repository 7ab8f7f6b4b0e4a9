/*
 * Keeps all of GroupCellConfigManager's behaviour and gives the widget only its own display name.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;

public class AltGroupCellConfigManager extends GroupCellConfigManager {
  @Override
  public String getWidgetName() {
    return PCFBundle.message("AltGroupCellConfigManager.Alt_Group_Cell");
  }
}
