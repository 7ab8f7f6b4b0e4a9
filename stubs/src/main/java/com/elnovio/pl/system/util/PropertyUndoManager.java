// Stand-in for the application platform's property undo recorder (not the real platform).
package com.elnovio.pl.system.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * Records each property change of a bean as an undoable edit.
 */
public class PropertyUndoManager implements PropertyChangeListener {
  private final Object _bean;
  private final UndoManager _undoManager;

  public PropertyUndoManager(Object bean, UndoManager undoManager) {
    _bean = bean;
    _undoManager = undoManager;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    _undoManager.addEdit(new AbstractUndoableEdit() {
      public String getPresentationName() {
        return evt.getPropertyName();
      }
    });
  }

  public Object getBean() {
    return _bean;
  }
}
