/*
 * Carries the editor whose value changed together with the old and new values; the fields are set
 * only by the constructor and are read through getters.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.property.IPropertyEditor;

public class PropertyEditorChangeEvent
{
  private IPropertyEditor _editor;
  private Object _oldValue;
  private Object _newValue;

  public PropertyEditorChangeEvent( IPropertyEditor editor, Object oldValue, Object newValue )
  {
    _editor = editor;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  public IPropertyEditor getEditor()
  {
    return _editor;
  }

  public Object getOldValue()
  {
    return _oldValue;
  }

  public Object getNewValue()
  {
    return _newValue;
  }
}
