/*
 * An immutable record of an editor's value change, carrying the editor and its old and new values.
 */
package com.elnovio.studio.pcf.property.editors;

import com.elnovio.studio.pcf.property.IPropertyEditor;

public class PropertyEditorChangeEvent {

  private IPropertyEditor _editor;
  private Object _oldValue;
  private Object _newValue;

  public PropertyEditorChangeEvent(IPropertyEditor editor, Object oldValue, Object newValue) {
    _editor = editor;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  public IPropertyEditor getEditor() {
    return _editor;
  }

  public Object getOldValue() {
    return _oldValue;
  }

  public Object getNewValue() {
    return _newValue;
  }

}
