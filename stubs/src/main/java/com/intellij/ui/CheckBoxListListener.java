// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

public interface CheckBoxListListener {
  void checkBoxSelectionChanged(int index, boolean value);
}
