/*
 * Undoable change of one locale's value on one display-key model. The old value and module are
 * read at construction, so the edit must be created before the change is applied. Undo restores
 * the old value and module, and redo reapplies the new pair.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.studio.shell.displaykey.model.DisplayKeyModel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DisplayKeyValueEdit extends AbstractUndoableEdit
{
  private String _oldValue;
  private String _newValue;
  private DisplayKeyModel _model;
  private String _locale;
  private String _oldModule;
  private String _newModule;

  public DisplayKeyValueEdit( DisplayKeyModel model, String locale, String newValue, String module )
  {
    _model = model;
    // Captured now; creating this after setValueForLocale would record the new value as the old
    // one.
    _oldValue = _model.getValueForLocale( locale );
    _oldModule = _model.getModuleForLocale( locale );
    _newModule = module;
    _newValue = newValue;
    _locale = locale;
  }

  @Override
  public void undo() throws CannotUndoException
  {
    // The module is restored together with the value, since setValueForLocale takes both.
    _model.setValueForLocale( _locale, _oldValue, _oldModule );
    super.undo();
  }

  @Override
  public void redo() throws CannotRedoException
  {
    _model.setValueForLocale( _locale, _newValue, _newModule );
    super.redo();
  }
}
