/*
 * Watches the editor's dirty flag for a Gosu class view and, when the text becomes dirty, removes
 * break points that no longer fit the class. The work is posted to the parser thread and then
 * handed back to the Swing event thread before the debugger manager is called.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.ScriptChangeHandler;

import javax.swing.SwingUtilities;

class GosuClassChangeHandler extends ScriptChangeHandler {
  private GosuClassView _view;

  GosuClassChangeHandler(GosuClassView view, AtomicUndoManager undoMgr) {
    super(undoMgr);
    _view = view;
  }

  protected void setDirty(boolean bDirty) {
    if (bDirty) {
      // Defer reset of break-points to the parser thread
      GosuEditor.postTaskInParserThread(new Runnable() {
        public void run() {
          // Removal is skipped while other parser tasks are still queued, so it only happens when
          // parsing has caught up.
          if (!GosuEditor.areAnyParserTasksPending()) {
            // Only remove invalid break-points once all parsing tasks are complete
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                ServiceFactory.instance().getDebuggerManager().removeInvalidBreakPoints(_view.getGosuClassNode().getQualifiedClassName());            
              }
            });
          }
        }
      });
    }
    // The base handler is always updated, whether the flag is set or cleared.
    super.setDirty(bDirty);
  }
}
