/*
 * A cell widget that keeps CellWidgetConfigManager's rendering but shows the dropdown cell icon
 * and its own localized name.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;

import javax.swing.ImageIcon;

public class GroupCellConfigManager extends CellWidgetConfigManager {

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("GroupCellConfigManager.Group_Cell");
  }
}
