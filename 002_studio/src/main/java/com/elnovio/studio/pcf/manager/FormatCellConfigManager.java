/*
 * Reuses the link cell rendering of LinkCellConfigManager but lays the content out vertically. The
 * widget is listed as a basic cell under its own localized name.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.manager.layout.Direction;

public class FormatCellConfigManager extends LinkCellConfigManager {

  protected Direction getRenderDirection() {
    return Direction.VERTICAL;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("FormatCellConfigManager.Format_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
