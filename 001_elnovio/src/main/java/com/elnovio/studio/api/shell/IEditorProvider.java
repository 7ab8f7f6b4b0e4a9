/*
 * Gives access to script editors by role (main, entrance, focused and first) and to an
 * AtomicUndoManager.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.api.editor.IScriptEditor;

public interface IEditorProvider
{
  IScriptEditor getMainEditor();

  IScriptEditor getEntranceEditor();

  IScriptEditor getFocused();

  IScriptEditor getFirstEditor();

  AtomicUndoManager getUndoManager();

}
