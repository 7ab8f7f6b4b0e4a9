package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.studio.api.automation.IDynamicAutomator;
import com.elnovio.studio.editor.IGosuEditorAutomator;

/**
 * Automator for an editable list of rows. In ListAutomator, field lookups only cover the currently
 * selected row, and focus needs a row that exists because it takes that row's first component.
 */
public interface IListAutomator extends IDetailAutomator {
  /**
   * adds a new item to the list
   */
  void add();

  /**
   * focuses the first component of the given row
   */
  void focus(int row);

  /**
   * deletes the item currently selected in the list.
   */
  void delete();

  /**
   * Returns automation wrapper around a given JComponent.
   *
   * @param label The name of the component as a String.
   * @return The automation wrapper around the object represented by the given
   *         String.
   */
  IDynamicAutomator getField(String label);

  /**
   * Returns a GosuEditorAutomator around a given JComponent.
   *
   * @param label The title associated with the component.
   * @return The GosuEditorAutomator around this component
   */
  IGosuEditorAutomator getGosuField(String label);

  /**
   * writes all the data from the fields to the currently selected item on the
   * list
   */
  void commit();

  /**
   * @return the number of items in the list
   */
  int getCount();

  /**
   * @return true if the currently selected item can be deleted
   */
  boolean canDelete();
}
