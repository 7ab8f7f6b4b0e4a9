/*
 * Checkbox control for a boolean DOM value; the second constructor binds an existing checkbox
 * right after construction.
 */
package com.elnovio.studio.messaging.controls;

import com.intellij.util.xml.ui.BooleanControl;
import com.intellij.util.xml.ui.DomWrapper;

import javax.swing.JCheckBox;

public class BooleanControlEx extends BooleanControl {
  public BooleanControlEx(DomWrapper<Boolean> domWrapper) {
    super(domWrapper);
  }

  public BooleanControlEx(JCheckBox toWrap, DomWrapper<Boolean> domWrapper) {
    this(domWrapper);
    bind(toWrap);
  }
}
