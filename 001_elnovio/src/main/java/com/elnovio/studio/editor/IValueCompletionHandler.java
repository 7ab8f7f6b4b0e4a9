/*
 * Defines an editor-bound handler that attempts value completion and returns whether it handled
 * it.
 */
package com.elnovio.studio.editor;

public interface IValueCompletionHandler {
  void setGosuEditor(GosuEditor ge);

  GosuEditor getGosuEditor();

  boolean handleCompleteValue();
}
