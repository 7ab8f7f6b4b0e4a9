/*
 * Bundles an undo manager with a main editor, an optional entrance editor and the editor that was
 * focused at construction. The constructor fixes all of them, and the getters expose them
 * read-only.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.IEditorProvider;

public class ActiveEditor implements IEditorProvider
{
  private AtomicUndoManager _undoMgr;
  private IScriptEditor _main;
  private IScriptEditor _entrance;
  private IScriptEditor _focused;

  public ActiveEditor( AtomicUndoManager undoMgr, IScriptEditor main, IScriptEditor entrance, IScriptEditor focused )
  {
    _undoMgr = undoMgr;
    _main = main;
    _entrance = entrance;
    _focused = focused;     // The editor that was focused when this data structure was created
  }


  public IScriptEditor getMainEditor()
  {
    return _main;
  }


  public IScriptEditor getEntranceEditor()
  {
    return _entrance;
  }


  public IScriptEditor getFocused()
  {
    return _focused;
  }


  /**
   * Prefers the entrance editor and falls back to the main editor only when there is no entrance
   * editor, so the result is null if both are null.
   */
  public IScriptEditor getFirstEditor()
  {
    return getEntranceEditor() != null ? getEntranceEditor() : getMainEditor();
  }
  

  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }
}
