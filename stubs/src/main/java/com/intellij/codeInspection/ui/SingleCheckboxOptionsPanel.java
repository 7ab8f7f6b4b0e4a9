// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection.ui;

import com.intellij.codeInspection.InspectionProfileEntry;
import java.awt.BorderLayout;
import java.lang.reflect.Field;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class SingleCheckboxOptionsPanel extends JPanel {
  public SingleCheckboxOptionsPanel(String label, InspectionProfileEntry owner, String property) {
    super(new BorderLayout());
    JCheckBox checkBox = new JCheckBox(label, getValue(owner, property));
    checkBox.addChangeListener(e -> setValue(owner, property, checkBox.isSelected()));
    add(checkBox, BorderLayout.NORTH);
  }

  private static Field findField(Object owner, String property) throws NoSuchFieldException {
    for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(property);
        field.setAccessible(true);
        return field;
      }
      catch (NoSuchFieldException ignored) {
      }
    }
    throw new NoSuchFieldException(property);
  }

  private static boolean getValue(Object owner, String property) {
    try {
      return findField(owner, property).getBoolean(owner);
    }
    catch (ReflectiveOperationException e) {
      return false;
    }
  }

  private static void setValue(Object owner, String property, boolean selected) {
    try {
      findField(owner, property).setBoolean(owner, selected);
    }
    catch (ReflectiveOperationException ignored) {
    }
  }
}
