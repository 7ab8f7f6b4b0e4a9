/*
 * Declares a drop-down editor for a Type; as shown, the constructor and value setter do nothing,
 * and the value and option list are both null.
 */
package com.elnovio.studio.pcf.property.editors;

import java.lang.reflect.Type;
import java.util.List;

public class TypeKeyEditor extends DropDownEditor {

  public TypeKeyEditor( Type typelist ) {
  }

  public void innerSetValue(Object newValue) {
  }

  public Object getValue() {
    return null;
  }
  
  protected class TypeKeyCellEditor extends DropDownEditor.DropDownCellEditor{

    protected TypeKeyCellEditor() {
      super();
    }

    protected void setComboBoxRenderer() {
    }

    protected List getOptions() {
      return null;
    }
  }
}
