/*
 * Edits the default test settings of the configuration that owns a saved-test tree node. setDetail
 * stores the node, makeTestContents builds the checkboxes and the port field, populateFromModel
 * copies the default settings into them, and populateModel writes them back. Every read and write
 * goes through getNodeProperty, which resolves to the parent properties' default object rather
 * than to the node itself. Which controls are visible depends on the parent's instance type.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.tree.TreeNode;

import org.apache.commons.lang.StringUtils;

public class TestDefaultPanel extends TestDetailPanelBase {
  /**
   * Set only by setDetail. makeTestContents, makeNameField and getNodeProperty all dereference it,
   * so it must be assigned before any of them runs.
   */
  private SavedTestPropertiesBaseNode _property;
  private JCheckBox _keepServerRunning;
  private JCheckBox _runInBrowser;
  private JCheckBox _minimizeBrowser;
  private JCheckBox _newBrowser;
  private JCheckBox _customerMode;
  private JTextField _seleniumPort;

  protected TestDefaultPanel() {
  }

  @Override
  protected void makeTestContents(JPanel contentsPanel) {
    // FIRE types show keep-server-running and customer mode, SMOKE types show the three browser
    // options and the port row, and any other type leaves all six controls hidden. Visibility is
    // decided once here and is not recomputed if the parent's type changes later.
    _keepServerRunning = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDefaultPanel.Keep_server_running"));
    _keepServerRunning.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_keepServerRunning);
    _keepServerRunning.setVisible(TestInstanceProperties.TestInstanceTypes.FIRE.equals(_property.getParentProperties().getType()));

    _runInBrowser = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDefaultPanel.Run_in_browser"));
    _runInBrowser.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_runInBrowser);
    _runInBrowser.setVisible(TestInstanceProperties.TestInstanceTypes.SMOKE.equals(_property.getParentProperties().getType()));

    _minimizeBrowser = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDefaultPanel.Minimize_browser"));
    _minimizeBrowser.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_minimizeBrowser);
    _minimizeBrowser.setVisible(TestInstanceProperties.TestInstanceTypes.SMOKE.equals(_property.getParentProperties().getType()));

    _customerMode = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDefaultPanel.Customer_mode"));
    _customerMode.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_customerMode);
    _customerMode.setVisible(TestInstanceProperties.TestInstanceTypes.FIRE.equals(_property.getParentProperties().getType()));

    _newBrowser = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDefaultPanel.Run_each_test_method_in_new_brows"));
    _newBrowser.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_newBrowser);
    _newBrowser.setVisible(TestInstanceProperties.TestInstanceTypes.SMOKE.equals(_property.getParentProperties().getType()));

    Box seleniumPortBox = new Box(BoxLayout.LINE_AXIS);
    _seleniumPort = new JTextField();
    // Caps the width at 50 pixels so the line-axis box does not stretch the port field across the
    // row; the height is left unbounded.
    _seleniumPort.setMaximumSize(new Dimension(50, Integer.MAX_VALUE));
    seleniumPortBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    seleniumPortBox.add(new JLabel(StudioDisplayKeys.instance().resolve("TestDefaultPanel.Selenium_port")));
    seleniumPortBox.add(Box.createHorizontalStrut(4));
    seleniumPortBox.add(_seleniumPort);
    contentsPanel.add(seleniumPortBox);
    seleniumPortBox.setVisible(TestInstanceProperties.TestInstanceTypes.SMOKE.equals(_property.getParentProperties().getType()));
  }

  public void setDetail(TreeNode properties) {
    // The cast throws ClassCastException for any other node type. The field is assigned before
    // super.setDetail, so any code reached from the base call can already use it.
    _property = (SavedTestPropertiesBaseNode) properties;
    super.setDetail(properties);
  }

  protected void populateFromModel() {
    super.populateFromModel();
    _keepServerRunning.setSelected(getNodeProperty().isKeepServerRunning());
    _runInBrowser.setSelected(getNodeProperty().isRunInBrowser());
    _minimizeBrowser.setSelected(getNodeProperty().isMinimizeBrowser());
    _customerMode.setSelected(getNodeProperty().isCustomerMode());
    _newBrowser.setSelected(getNodeProperty().isRunEachTestMethodInNewBrowser());
    // A null port leaves the field empty, and populateModel turns an empty field back into null,
    // so an unset port survives a round trip unchanged.
    _seleniumPort.setText(getNodeProperty().getSeleniumPort());
  }

  public void populateModel() {
    super.populateModel();
    getNodeProperty().setKeepServerRunning(_keepServerRunning.isSelected());
    getNodeProperty().setRunEachTestMethodInNewBrowser(_newBrowser.isSelected());
    getNodeProperty().setRunInBrowser(_runInBrowser.isSelected());
    getNodeProperty().setMinimizeBrowser(_minimizeBrowser.isSelected());
    getNodeProperty().setCustomerMode(_customerMode.isSelected());
    // Empty text is stored as null rather than as an empty string; any other text, including
    // non-numeric text, is stored exactly as typed.
    getNodeProperty().setSeleniumPort(StringUtils.isNotEmpty(_seleniumPort.getText()) ? _seleniumPort.getText() : null);
  }


  @Override
  protected TestInstancePropertiesBase getNodeProperty() {
    // Both populate methods therefore edit the parent's shared default settings, not anything held
    // on the selected node.
    return _property.getParentProperties().getDefault();
  }

  JCheckBox getKeepServerRunning() {
    return _keepServerRunning;
  }

  JCheckBox getRunInBrowser() {
    return _runInBrowser;
  }

  JCheckBox getMinimizeBrowser() {
    return _minimizeBrowser;
  }

  JCheckBox getNewBrowser() {
    return _newBrowser;
  }

  JCheckBox getCustomerMode() {
    return _customerMode;
  }

  @Override
  protected void makeNameField(JPanel containerPanel) {
    JPanel foo = new JPanel(new BorderLayout());
    // The heading is the resolved display text followed directly by the node's toString, with no
    // separator added in between.
    JLabel jLabel = new JLabel(StudioDisplayKeys.instance().resolve("TestDefaultPanel.Default_configuration_for_") + _property.toString());
    jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
    jLabel.setHorizontalAlignment(SwingConstants.LEFT);
    foo.add(jLabel, BorderLayout.NORTH);
    // Wrapping the label in its own BorderLayout panel placed at NORTH keeps the heading at its
    // preferred height at the top of the container.
    containerPanel.add(foo, BorderLayout.NORTH);
  }
}
