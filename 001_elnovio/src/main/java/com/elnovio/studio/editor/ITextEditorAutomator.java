/*
 * Defines a minimal text-editor automator that sets the caret, inserts text at it, and replaces or
 * reads the whole text.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.api.automation.IAutomator;

public interface ITextEditorAutomator extends IAutomator {
  void setCaretPosition(int position);

  void insertTextAtCaret(String text);

  void setText(String text);

  String getText();
}
