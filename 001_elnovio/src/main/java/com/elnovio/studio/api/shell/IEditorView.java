/*
 * A view that can hand out the IEditorProvider of its active editor.
 */
package com.elnovio.studio.api.shell;

public interface IEditorView extends IView {
  IEditorProvider getActiveEditor();
}
