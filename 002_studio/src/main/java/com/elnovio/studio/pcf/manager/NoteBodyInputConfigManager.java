/*
 * Reuses the text input widget for note bodies and changes only the localized palette name.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;

public class NoteBodyInputConfigManager extends TextInputConfigManager {
  public String getWidgetName() {
    return PCFBundle.message("NoteBodyInputConfigManager.Text_Input");
  }
}
