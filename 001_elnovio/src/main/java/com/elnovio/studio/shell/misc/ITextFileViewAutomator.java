/*
 * Automation handle for a text file view: access to its editor plus undo and redo.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.editor.ITextEditorAutomator;

public interface ITextFileViewAutomator extends IAutomator
{
  ITextEditorAutomator getEditor();

  void undo();

  void redo();
}
