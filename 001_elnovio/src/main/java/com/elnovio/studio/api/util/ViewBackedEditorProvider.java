/*
 * Answers IEditorProvider's editor queries by calling the subclass's getView on every call and
 * delegating to that view's active editor. Results therefore follow whichever editor is active at
 * the moment of the call.
 */
package com.elnovio.studio.api.util;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.IEditorProvider;
import com.elnovio.studio.api.shell.IEditorView;

public abstract class ViewBackedEditorProvider implements IEditorProvider
{
  public IScriptEditor getMainEditor()
  {
    // A null view makes every getter return null. A non-null view is assumed to have an active
    // editor.
    IEditorView view = getView();
    return view == null ? null : view.getActiveEditor().getMainEditor();
  }

  public IScriptEditor getEntranceEditor()
  {
    IEditorView view = getView();
    return view == null ? null : view.getActiveEditor().getEntranceEditor();
  }

  public IScriptEditor getFocused()
  {
    IEditorView view = getView();
    return view == null ? null : view.getActiveEditor().getFocused();
  }

  public IScriptEditor getFirstEditor()
  {
    IEditorView view = getView();
    return view == null ? null : view.getActiveEditor().getFirstEditor();
  }

  public AtomicUndoManager getUndoManager()
  {
    IEditorView view = getView();
    return view == null ? null : view.getActiveEditor().getUndoManager();
  }

  protected abstract IEditorView getView();
}
