// Stand-in for the IDE platform's settings dialog (shows the configurable's panel) (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ShowSettingsUtilImpl {
  public static void showSettingsDialog(Project project, String idToSelect, String filter) {
  }

  public static boolean editConfigurable(Project project, Configurable configurable) {
    JComponent panel = configurable.createComponent();
    configurable.reset();
    int r = JOptionPane.showConfirmDialog(null, panel, configurable.getDisplayName(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (r == JOptionPane.OK_OPTION) configurable.apply();
    configurable.disposeUIResources();
    return r == JOptionPane.OK_OPTION;
  }
}
