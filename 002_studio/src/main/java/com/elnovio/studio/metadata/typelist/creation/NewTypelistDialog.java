/*
 * Modal dialog that collects a name and a description for a new typelist. `setOk` validates the
 * name before handing off to the base dialog, so an invalid name never reaches `super.setOk`.
 * Callers read both values back through `getInputName` and `getDescription` after the dialog
 * closes, and `isUnique` uses the stored module to find clashing definitions.
 */
package com.elnovio.studio.metadata.typelist.creation;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.IdentifierUtil;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class NewTypelistDialog extends AbstractOkCancelDialog {

  private IdentifierTextField _nameField;
  private JTextField _descField;

  private final Module _module;

  public NewTypelistDialog(final Frame owner, Module module) throws HeadlessException {
    super(owner, TypelistBundle.message("NewTypelistDialog.NewTypelist"), true);
    _module = module;
    configUi();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    // PAGE_AXIS stacks the labels and fields top to bottom, and `LEFT_ALIGNMENT` on each one keeps
    // their left edges in line.
    Box box = new Box(BoxLayout.PAGE_AXIS);

    JLabel label = new JLabel(TypelistBundle.message("NewTypelistDialog.Name"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);

    _nameField = new IdentifierTextField();
    _nameField.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_nameField);

    label = new JLabel(TypelistBundle.message("NewTypelistDialog.Desc"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);

    _descField = new JTextField();
    _descField.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_descField);

    // Placing the box at NORTH keeps the fields at their natural height at the top instead of
    // stretching them to fill the dialog.
    panel.add(box, BorderLayout.NORTH);

    return panel;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    // The width is fixed at 400 pixels, while the height computed by the base sizing is kept.
    setSize(400, getHeight());
  }

  @Override
  public boolean setOk(boolean bOk) {
    String typelistName = getInputName();
    if(StringUtils.isEmpty(typelistName)) {
      Messages.showErrorDialog(TypelistBundle.message("NewTypelistDialog.EnterName"), "Error");
      return false;
    }

    if (!isUnique(typelistName)) {
      Messages.showErrorDialog(TypelistBundle.message("NewTypelistDialog.TypelistAlreadyExists", typelistName), "Error");
      return false;
    }

    // Up to 25 characters are accepted and 26 or more are rejected.
    if (typelistName.length() > 25) {
      Messages.showErrorDialog(TypelistBundle.message("NewTypelistDialog.NameIsTooLong", typelistName), "Error");
      return false;

    }

    if (!IdentifierUtil.isValidIdentifier(typelistName, false, true)) {
      Messages.showErrorDialog(TypelistBundle.message("NewTypelistDialog.InvalidIdentifier", typelistName), "Error");
      return false;
    }

    return super.setOk(bOk);
  }

  // A name is taken if a typelist or entity file defining it lives in this module or in "pl".
  private boolean isUnique(String typelistName) {
    Project project = _module.getProject();
    // The project-wide existence check acts as a quick gate, and individual source files are
    // examined only when the name exists somewhere.
    if(MDUtil.typelistExists(typelistName, project)) {
      for (VirtualFile sourceFile : MDUtil.getTypelistSourceFiles(_module, typelistName)) {
        if (MDUtil.isTypelistFile(sourceFile) || MDUtil.isEntityFile(sourceFile)) {
          Module module = ModuleUtilCore.findModuleForFile(sourceFile, project);
          // A definition in any other module, except one named "pl", does not block the name.
          if(module.equals(_module) || "pl".equals(module.getName())) {
            return false;
          }
        }
      }
    }
    return true;
  }

  public String getInputName() {
    return _nameField.getText();
  }

  public String getDescription() {
    return _descField.getText();
  }
}
