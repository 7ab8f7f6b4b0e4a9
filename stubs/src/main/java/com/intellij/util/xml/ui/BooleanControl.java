// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import javax.swing.JCheckBox;

public class BooleanControl extends BaseModifiableControl<JCheckBox, Boolean> {
  public BooleanControl(DomWrapper<Boolean> domWrapper) { super(domWrapper); }
  protected JCheckBox createMainComponent(JCheckBox boundComponent) {
    JCheckBox box = boundComponent == null ? new JCheckBox() : boundComponent;
    box.addActionListener(e -> { setModified(); commit(); });
    return box;
  }
  protected Boolean getValue() { return getComponent().isSelected(); }
  protected void setValue(Boolean value) { getComponent().setSelected(Boolean.TRUE.equals(value)); }
}
