/*
 * Reuses the radio button cell rendering and changes only the localized palette name.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;

public class BooleanRadioCellConfigManager
    extends RadioButtonCellConfigManager {

  public String getWidgetName() {
    return PCFBundle.message("BooleanRadioCellConfigManager.Boolean_Radio_Cell");
  }
}
