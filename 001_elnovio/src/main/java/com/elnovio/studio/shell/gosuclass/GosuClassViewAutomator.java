/*
 * Exposes a GosuClassView to automation by forwarding editor access, undo, redo and the dirty
 * flag.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.editor.IGosuEditorAutomator;

public class GosuClassViewAutomator implements IGosuClassViewAutomator {
  private GosuClassView _gosuClassView;

  public GosuClassViewAutomator( GosuClassView gosuClassView ) {
    _gosuClassView = gosuClassView;
  }

  public IGosuEditorAutomator getEditor() {
    // Returns the editor's own automator unchanged.
    return _gosuClassView.getEditor().getAutomator();
  }

  public void undo() {
    _gosuClassView.getUndoManager().undo();
  }

  public void redo() {
    _gosuClassView.getUndoManager().redo();
  }

  public boolean isDirty() {
    return _gosuClassView.isDirty();
  }
}
