/*
 * Automation interface for a class view: it exposes the editor automator, undo and redo, and the
 * view's dirty flag.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.editor.IGosuEditorAutomator;

public interface IGosuClassViewAutomator extends IAutomator {
  public IGosuEditorAutomator getEditor();
  public void undo();
  public void redo();
  public boolean isDirty();
}
