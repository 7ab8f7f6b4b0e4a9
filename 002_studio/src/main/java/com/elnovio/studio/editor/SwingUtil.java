package com.elnovio.studio.editor;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

/**
 * Small adjustments of Swing components.
 */
public class SwingUtil {
  /**
   * Shows the value of a spinner left-aligned, like the text fields next to it.
   */
  public static void allignSpinnerTextLeft(JSpinner spinner) {
    JComponent editor = spinner.getEditor();
    if (editor instanceof JSpinner.DefaultEditor) {
      JFormattedTextField field = ((JSpinner.DefaultEditor)editor).getTextField();
      field.setHorizontalAlignment(SwingConstants.LEFT);
    }
  }
}
