// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.components;

import com.intellij.util.ui.StatusText;
import javax.swing.JTextField;

public class JBTextField extends JTextField {
  public JBTextField() {
  }

  public JBTextField(int columns) {
    super(columns);
  }

  public JBTextField(String text) {
    super(text);
  }

  public JBTextField(String text, int columns) {
    super(text, columns);
  }

  private StatusText myEmptyText;

  public StatusText getEmptyText() {
    if (myEmptyText == null) {
      myEmptyText = new StatusText(this) {
        protected boolean isStatusVisible() {
          return getText().isEmpty();
        }
      };
    }
    return myEmptyText;
  }
}
