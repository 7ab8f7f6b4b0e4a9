package com.elnovio.studio.undo;

import java.util.ArrayList;
import java.util.List;

import com.elnovio.pl.system.util.UndoChangeEvent;

import javax.swing.event.ChangeListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;
import javax.swing.undo.UndoableEdit;

/**
 * An undo manager whose edits can be grouped into atoms: every edit added between beginUndoAtom
 * and the matching endUndoAtom is undone and redone as one step. Atoms may nest; only the
 * outermost one becomes a step. Listeners hear of every change to the history, with the edit
 * that changed it.
 */
public class AtomicUndoManager extends javax.swing.undo.UndoManager {
  private final List<ChangeListener> _listeners = new ArrayList<ChangeListener>();
  private NamedAtom _atom;
  private int _atomDepth;

  public void beginUndoAtom() {
    beginUndoAtom(null);
  }

  public synchronized void beginUndoAtom(String name) {
    if (_atomDepth++ == 0) {
      _atom = new NamedAtom(name);
    }
  }

  public void endUndoAtom() {
    NamedAtom atom = null;
    synchronized (this) {
      if (_atomDepth == 0 || --_atomDepth > 0) {
        return;
      }
      atom = _atom;
      _atom = null;
      atom.end();
    }
    if (atom.isSignificant()) {
      addEdit(atom);
    }
  }

  @Override
  public boolean addEdit(UndoableEdit edit) {
    boolean added;
    synchronized (this) {
      added = _atom != null && edit != _atom ? _atom.addEdit(edit) : super.addEdit(edit);
    }
    fireChanged(edit);
    return added;
  }

  @Override
  public void undo() throws CannotUndoException {
    UndoableEdit edit = editToBeUndone();
    super.undo();
    fireChanged(edit);
  }

  @Override
  public void redo() throws CannotRedoException {
    UndoableEdit edit = editToBeRedone();
    super.redo();
    fireChanged(edit);
  }

  /** Forgets the history; no change is told, since the views' state is not changed by it. */
  @Override
  public void discardAllEdits() {
    synchronized (this) {
      super.discardAllEdits();
      _atom = null;
      _atomDepth = 0;
    }
  }

  public void recordChange(StateEditable editable) {
    StateEdit edit = new StateEdit(editable);
    edit.end();
    addEdit(edit);
  }

  public void addChangeListener(ChangeListener listener) {
    _listeners.add(listener);
  }

  private void fireChanged(UndoableEdit edit) {
    UndoChangeEvent event = new UndoChangeEvent(this, edit);
    for (ChangeListener listener : new ArrayList<ChangeListener>(_listeners)) {
      listener.stateChanged(event);
    }
  }

  private static class NamedAtom extends CompoundEdit {
    private final String _name;

    NamedAtom(String name) {
      _name = name;
    }

    @Override
    public String getPresentationName() {
      return _name != null ? _name : super.getPresentationName();
    }
  }
}
