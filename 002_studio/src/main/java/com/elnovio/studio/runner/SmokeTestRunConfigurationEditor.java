/*
 * Builds a settings page with three check boxes for the smoke-test options of a run configuration.
 * resetEditorFrom copies the three Boolean user-data values stored on the configuration into the
 * boxes, treating a missing value as unchecked. applyEditorTo writes the box states back through
 * SmokeTestRunConfigurationExtension.setValues. The panel is built once in the constructor, and
 * createEditor returns that same panel.
 */
package com.elnovio.studio.runner;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class SmokeTestRunConfigurationEditor extends SettingsEditor<RunConfigurationBase> {
  private JPanel _panel;

  private JCheckBox browserMode = new JCheckBox("Browser mode");
  private JCheckBox minimizeWindow = new JCheckBox("Minimize window");
  private JCheckBox useNewWindow = new JCheckBox("Run each test in new window");

  /**
   * The panel is built here rather than in createEditor, so every call to createEditor hands back
   * the same instance. The configuration argument is not read.
   */
  public SmokeTestRunConfigurationEditor(RunConfigurationBase configuration) {
    createCenterPanel();
  }

  private void createCenterPanel() {
    int row = 0;
    _panel = new JPanel(new GridBagLayout());
    _panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    // One constraints object is reused for all three rows. Each block resets every field, so only
    // gridy (0, 1, 2 through row++) and weighty actually differ between rows.
    GridBagConstraints c = new GridBagConstraints();

    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = row++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 2, 0, 0);
    _panel.add(browserMode, c);

    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = row++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 2, 0, 0);
    _panel.add(minimizeWindow, c);

    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = row++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    // Only the last row gets vertical weight. It absorbs all extra height, and with the NORTHWEST
    // anchor the three boxes stay packed at the top of the panel.
    c.weighty = 1;
    c.insets = new Insets(2, 2, 0, 0);
    _panel.add(useNewWindow, c);
  }

  public void resetEditorFrom(@NotNull RunConfigurationBase configuration) {
    // A key that was never set gives null, which unbox turns into an unchecked box.
    browserMode.setSelected(
      unbox((Boolean) configuration.getUserData(SmokeTestRunConfigurationExtension.KEY_BROWSER_MODE)));
    minimizeWindow.setSelected(
      unbox((Boolean) configuration.getUserData(SmokeTestRunConfigurationExtension.KEY_MINIMIZE_WINDOW)));
    useNewWindow.setSelected(
      unbox((Boolean) configuration.getUserData(SmokeTestRunConfigurationExtension.KEY_RUN_EACH_TEST_IN_NEW_BROWSER)));
  }

  private boolean unbox(Boolean b) {
    // Maps null to false and otherwise unboxes the value.
    return b != null ? b : false;
  }

  public void applyEditorTo(@NotNull RunConfigurationBase configuration) throws ConfigurationException {
    // The argument order must match setValues: browser mode, minimize window, then new window per
    // test.
    SmokeTestRunConfigurationExtension.setValues(configuration,
                                                 browserMode.isSelected(),
                                                 minimizeWindow.isSelected(),
                                                 useNewWindow.isSelected());
  }

  @NotNull
  public JComponent createEditor() {
    return _panel;
  }

  public void disposeEditor() {
  }
}
