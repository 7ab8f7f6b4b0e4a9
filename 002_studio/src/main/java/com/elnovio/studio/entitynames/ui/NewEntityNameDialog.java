/*
 * A modal OK/Cancel dialog for choosing which entity to create display names for.
 * createCenterPanel lays out a label and an entity chooser combo box built from the module. setOk
 * validates the chosen name before the dialog accepts it, and getEntityName passes the selection
 * to NewEntityNameAction.
 */
package com.elnovio.studio.entitynames.ui;

import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewEntityNameDialog extends AbstractOkCancelDialog {

  private ComboBox _entityChooser;

  private VirtualFile _entityNamesDir;
  private Module _module;

  /**
   * createCenterPanel reads _module, so _module must be set before the panel is built.
   */
  public NewEntityNameDialog(final Frame owner, VirtualFile entityNamesDir, Module module) throws HeadlessException {
    super(owner, EntityNamesBundle.message("NewEntityNameDialog.New_Entity_Name"), true);
    _entityNamesDir = entityNamesDir;
    _module = module;
    configUi();
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints c = new GridBagConstraints();
    JLabel labelId = new JLabel(EntityNamesBundle.message("NewEntityNameDialog.Entity"));
    _entityChooser = UIUtil.createEntityChooserComboBox(_module);
    // iY advances by one per row, so the label takes row 0 and the chooser takes row 1.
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
    // REMAINDER with horizontal fill and weightx 1 lets the chooser stretch across the full width,
    // while the label keeps its preferred size.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_entityChooser, c);

    return panel;
  }

  /**
   * Rejects the name before delegating. A null or empty name fails silently. A name missing from
   * EntityIndex across the whole project scope shows an error. An existing <name>.en file in the
   * target folder shows a warning. Only a name that passes all three checks reaches super.setOk.
   */
  public boolean setOk(boolean bOk) {
    String entityName = getEntityName();
    if ((entityName == null) || (entityName.length() == 0)) {
      return false;
    }
    if (!EntityIndex.entityExists(entityName, GlobalSearchScope.allScope(_module.getProject()))) {
      Messages.showErrorDialog(EntityNamesBundle.message("Error.MissingEntityName", entityName), "Error");
      return false;
    }
    // This is the same file name NewEntityNameAction creates, for example Foo.en for Foo.
    VirtualFile file = _entityNamesDir.findChild(entityName + ".en");
    if (file != null && file.exists()) {
      Messages.showWarningDialog(EntityNamesBundle.message("NewEntityNameDialog.Entity_names_are_already_defi", entityName), "Warning");
      return false;
    }

    return super.setOk(bOk);
  }

  /**
   * Returns the combo box's selected item cast to String, or null when nothing is selected.
   */
  public String getEntityName() {
    return (String) _entityChooser.getSelectedItem();
  }
}
