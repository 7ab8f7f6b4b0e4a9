/*
 * Registers a cell widget that inherits all its rendering from CellWidgetConfigManager and only
 * supplies its own localized display name.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;

public class FileCellConfigManager extends CellWidgetConfigManager {
  
  public String getWidgetName() {
    return PCFBundle.message("FileCellConfigManager.File_Cell");
  }
}
