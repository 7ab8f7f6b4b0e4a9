/*
 * Base for controls that push user edits to their DOM value, while ignoring change events caused
 * by the control loading a value itself.
 */
package com.elnovio.studio.messaging.controls;

import com.intellij.util.xml.ui.BaseModifiableControl;
import com.intellij.util.xml.ui.DomWrapper;

import javax.swing.JComponent;

public abstract class UpdateableControl<A extends JComponent, V> extends BaseModifiableControl<A, V> {
  private boolean selfUpdate = false;

  protected UpdateableControl(DomWrapper<V> domWrapper) {
    super(domWrapper);
  }

  protected abstract void setValueImpl(V value);

  protected void valueChanged() {
    // Suppressed during setValue, so writing a stored value into the component is not taken as a
    // new user edit.
    if (!selfUpdate) {
      setModified();
      commit();
    }
  }

  protected void setValue(V value) {
    selfUpdate = true;
    try {
      setValueImpl(value);
    } finally {
      // Cleared in finally so a failing write cannot leave later edits ignored.
      selfUpdate = false;
    }
  }
}
