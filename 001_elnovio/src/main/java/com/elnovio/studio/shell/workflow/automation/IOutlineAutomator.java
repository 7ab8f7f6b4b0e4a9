package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.studio.api.automation.IAutomator;

/**
 * Operations on the item selected in the workflow outline. Each can* query reports whether the
 * matching action is offered right now; check it before calling the action itself.
 */
public interface IOutlineAutomator extends IAutomator {
  /**
   * moves the selected item up one row
   */
  void moveUp();

  /**
   * moves the selected item down one row
   */
  void moveDown();

  /**
   * deletes the selected item
   */
  void delete();

  /**
   * @return true if the currently selected item can be deleted
   */
  boolean canDelete();

  /**
   * @return true if the currently selected item can be moved up
   */
  boolean canMoveUp();

  /**
   * @return true if the currently selected item can be moved down
   */
  boolean canMoveDown();

  /**
   * @return true if the currently selected item can be renamed
   */
  boolean canRename();

  /**
   * @return the top level detail view automator for the item selected in the outline
   */
  IDetailAutomator getDetail();

  /**
   * brings up a dialog to rename the item
   */
  void renameDialog();

  /**
   * @return the name of the selected item
   */
  String getName();
}
