/*
 * Abstract base for dialogs that ask for one new value in a single text field, prefilled with the
 * current value. The label passed in is used in the window title, the prompt and the tag that
 * automation uses to find the field. Subclasses read the result through getRenamedValue and can
 * reject empty input with checkEmptyValue.
 */
package com.elnovio.studio.shell.workflow.dialog;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.workflow.automation.DetailAutomator;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowTextField;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for rename dialogs.
 */
public abstract class RenameDialog extends NewAbstractWorkflowDialog {

  /**
   * Label used in main panel
   */
  String label;

  JOptionPane pane = null;

  private JTextField idField;

  private String initialValue;

  /**
   * Stays -1 when the two-argument constructor is used, and is passed unchanged to
   * WorkflowTextField.
   */
  private int maxLength = -1;

  /**
   * Creates an instance of this class.
   */
  public RenameDialog(String label, String initialValue) {
    super(StudioDisplayKeys.instance().resolve("RenameDialog.Rename_Dialog"));

    this.label = label;
    this.initialValue = initialValue;

    configUi();
  }

  /**
   * Creates an instance of this class.
   */
  public RenameDialog(String label, String initialValue, int maxLength) {
    super(StudioDisplayKeys.instance().resolve("RenameDialog.Rename_Dialog"));

    this.label = label;
    this.initialValue = initialValue;
    this.maxLength = maxLength;

    configUi();
  }

  protected JPanel createCenterPanel() {
    JPanel panel = createScrollingPanel();
    JPanel centerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    panel.add(centerPanel, BorderLayout.CENTER);
    addValueField(centerPanel, c);

    // Replaces the caption given to the base constructor with one that names the label, so the
    // title shows what is being renamed.
    setTitle(StudioDisplayKeys.instance().resolve("RenameDialog.Rename_") + label);

    return panel;
  }

  protected void setInitialSize() {
    setSize(250, 150);
  }

  protected void addValueField(JPanel centerPanel, GridBagConstraints c) {
    // idField is created here, so getRenamedValue works only after the center panel has been
    // built.
    idField = new WorkflowTextField(maxLength);
    idField.setText(initialValue);
    addPromptAndText(idField, c, StudioDisplayKeys.instance().resolve("RenameDialog.Enter_a_new_") + label, centerPanel);
  }

  protected void addPromptAndText(JComponent component, GridBagConstraints c, String prompt, JPanel centerPanel) {
    addLabel(prompt, c, 0, 0, centerPanel);
    addComponent(c, component, 0, 1, centerPanel);
    // Tags the field with the label, so automation finds it by that text.
    DetailAutomator.tagComponent(label, component);
  }

  public String getRenamedValue() {
    return idField.getText();
  }

  /**
   * Returns false after warning the user when the field is empty, naming the label in the message.
   * Otherwise it returns true.
   */
  protected boolean checkEmptyValue() {
    if (StringUtils.isEmpty(getRenamedValue())) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("RenameDialog.Please_enter_a_") + label);
      return false;
    }
    return true;
  }
}
