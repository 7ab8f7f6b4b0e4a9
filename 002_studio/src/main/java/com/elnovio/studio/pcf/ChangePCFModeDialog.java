/*
 * Modal dialog that asks for a new PCF mode, prefilled with the old one, and refuses malformed
 * text when OK is pressed. _mode is only assigned in createCenterPanel, so the constructor sets
 * its text after configUi returns. getMode returns whatever the field holds, including an empty
 * string.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.view.AbstractOkCancelDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChangePCFModeDialog extends AbstractOkCancelDialog {
  JTextField _mode;

  public ChangePCFModeDialog(String oldMode) {
    super(UIUtil.getFrame(null), PCFBundle.message("ChangePCFModeDialog.Title"), true);
    configUi();
    _mode.setText(oldMode);
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel(PCFBundle.message("ChangePCFModeDialog.New_Mode"));
    _mode = new JTextField();
    _mode.setColumns(50);

    // Row counter: the label goes in row 0 and the text field in row 1.
    int iY = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(labelId, c);

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    // REMAINDER together with weightx 1 and HORIZONTAL fill lets the field stretch across the full
    // width of the panel.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_mode, c);
    return panel;
  }

  @Override
  protected boolean setOk(boolean bOk) {
    // Empty text is accepted. Otherwise the text must be one or more identifiers joined by '|',
    // each starting with a letter: "edit|view_2" passes, while "2view" and "a||b" fail.
    if (_mode.getText().length() != 0 &&
        !_mode.getText().matches("[a-zA-Z][a-zA-Z0-9_]*(\\|[a-zA-Z][a-zA-Z0-9_]*)*")) {
      MessageDisplay.displayError(PCFBundle.message("ChangePCFModeDialog.Invalid"));
      // Returns false without delegating to the superclass, so the OK handling stops here.
      return false;
    }

    return super.setOk(bOk);
  }

  public String getMode() {
    return _mode.getText();
  }

}
