package com.elnovio.studio.shell;

import java.util.Hashtable;

import javax.swing.undo.StateEditable;

/**
 * Convenience base class for implementations of StateEditable.  Implements the lifecycle
 * of the editable (first storeState call == before action, later storeState calls == after action).
 * Subclasses implement {@link #undo()} and {@link #redo()}.  The assumption is that each action occurs
 * only once, and that the object implementing this class is used only once.
 *
 */
public abstract class AbstractStateEditable implements StateEditable {
  private static final String BEFORE_ACTION = "before_action";
  private static final String AFTER_ACTION = "after_action";

  /**
   * Set once and never reset, so every storeState after the first records the after marker; this
   * is why an instance must serve a single action only.
   */
  private boolean _beforeActionCalled = false;

  /**
   * Store the state before the action on the first call, the state after it on later calls.
   * @param state the table the state marker is put into
   */
  public final void storeState(Hashtable<Object, Object> state) {
    if (!_beforeActionCalled) {
      state.put(BEFORE_ACTION, BEFORE_ACTION);
      _beforeActionCalled = true;
    } else {
      state.put(AFTER_ACTION, AFTER_ACTION);
    }
  }

  /**
   * Restore a stored state by undoing or redoing the action
   * @param state which state to use
   */
  public final void restoreState(Hashtable<?, ?> state) {
    // The before marker is checked first, so a table holding both markers undoes.
    if (state.containsKey(BEFORE_ACTION)) {
      undo();
    } else if (state.containsKey(AFTER_ACTION)) {
      redo();
    } else {
      // Only fails with assertions enabled; otherwise an unrecognized table is ignored.
      assert false : "Unknown state of StateEditable Hashtable";
    }
  }

  /**
   * Undo an action
   */
  protected abstract void undo();

  /**
   * Redo an action
   */
  protected abstract void redo();
}
