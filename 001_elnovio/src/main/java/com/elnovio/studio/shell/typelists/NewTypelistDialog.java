/*
 * Modal OK/Cancel dialog that asks for the name of a new typelist within a given module. The
 * center panel lays out a label and a 30-column identifier field on one GridBag row. setOk
 * validates the entered name before delegating to the superclass, checking in order for an empty
 * name, a name already used in the module, a name longer than 25 characters, and an invalid
 * identifier. The first failing check shows an error and returns false.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.TextComponentUtil;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

/**
 * Prompt for the name of a new typelist.
 */
class NewTypelistDialog extends AbstractOkCancelDialog {
  private final IdentifierTextField _typelistName;
  private final String _module;

  public NewTypelistDialog(Frame owner, String module) throws HeadlessException {
    super(owner, StudioDisplayKeys.instance().resolve("NewTypelistDialog.New_Typelist"), true);
    _module = module;
    // The field is tagged "name" through DialogAutomator so automation can find it.
    _typelistName = DialogAutomator.tag("name", new IdentifierTextField());
    // Runs after both fields are assigned, since createCenterPanel reads _typelistName.
    configUi();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel p = new JPanel(new GridBagLayout());
    p.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints c = new GridBagConstraints();
    JLabel lblFileName = new JLabel(StudioDisplayKeys.instance().resolve("NewTypelistDialog.Name"));
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 20, 0, 0);

    p.add(lblFileName, c);
    _typelistName.setColumns(30);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    c.gridy = 1;
    // REMAINDER plus weightx 1 lets the field take the rest of the row and all extra width, while
    // the label (weightx 0) keeps its preferred size.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 5, 0, 0);
    p.add(_typelistName, c);

    return p;
  }

  @Override
  public boolean setOk(boolean bOk) {
    String typelistName = getInputName();
    // StringUtils.isEmpty treats both null and "" as empty.
    if (StringUtils.isEmpty(typelistName)) {
      MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("NewTypelistDialog.Please_enter_a_name_or_select_an"));
      return false;
    } else if (!isUnique(typelistName)) {
      MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("NewTypelistDialog.A_typelist_with_the_name__", typelistName));
      return false;
    } else if (typelistName.length() > 25) {
      MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("NewTypelistDialog.The_name_you_have_provided__", typelistName));
      return false;
    } else if (!TextComponentUtil.isValidIdentifier(typelistName, false)) {
      MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("NewTypelistDialog.Invalid_identifier", typelistName));
      return false;
    }

    // Reached only when every check passes.
    return super.setOk(bOk);
  }

  private boolean isUnique(String typelistName) {
    // A name counts as unique when the controller finds no resource for this module and name.
    return TypelistResourceController.getInstance().getResource(_module, typelistName) == null;
  }

  public String getInputName() {
    return _typelistName.getText();
  }

}
