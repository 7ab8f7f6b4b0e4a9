/*
 * Reuses the group input rendering unchanged and overrides only the localized widget name shown in
 * the palette.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;

public class AltGroupInputConfigManager
    extends GroupInputConfigManager {

  public String getWidgetName() {
    return PCFBundle.message("AltGroupInputConfigManager.Alt_Group_Input");
  }

}
