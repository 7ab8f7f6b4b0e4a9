package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.automation.IDynamicAutomator;
import com.elnovio.studio.editor.IGosuEditorAutomator;

/**
 * Looks up field automators by automation id inside a detail view. getField expects a dynamic
 * automator and getGosuField a Gosu editor automator.
 */
public interface IDetailAutomator extends IAutomator {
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
}
