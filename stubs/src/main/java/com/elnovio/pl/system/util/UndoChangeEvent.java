// Stand-in for the application platform's undo change event (not the real platform).
package com.elnovio.pl.system.util;

import javax.swing.event.ChangeEvent;
import javax.swing.undo.UndoableEdit;

public class UndoChangeEvent extends ChangeEvent {
  private final UndoableEdit _edit;

  public UndoChangeEvent(Object source, UndoableEdit edit) {
    super(source);
    _edit = edit;
  }

  public UndoableEdit getEdit() {
    return _edit;
  }
}
