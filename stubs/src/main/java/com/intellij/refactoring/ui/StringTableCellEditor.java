// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class StringTableCellEditor extends DefaultCellEditor {
  public StringTableCellEditor(Project project) {
    super(new JTextField());
  }
}
