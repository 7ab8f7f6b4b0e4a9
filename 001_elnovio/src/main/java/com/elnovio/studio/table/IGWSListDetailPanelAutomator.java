package com.elnovio.studio.table;

import com.elnovio.studio.api.automation.IAutomator;

/**
 * Exposes only the list side of a list/detail panel. There is no automator for the detail panes
 * here.
 */
public interface IGWSListDetailPanelAutomator extends IAutomator
{
  /**
   * Get access to the list of items that are editable via the list-detail format.
   * @return Returns automator for the list editor
   */
  IGWSEditorAutomator getTable();
}
