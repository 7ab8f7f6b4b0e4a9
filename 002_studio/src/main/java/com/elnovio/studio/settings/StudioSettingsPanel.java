/*
 * Binds StudioSettings to one column of controls. The constructor lays out ten check boxes
 * followed by labelled text fields for the update site and the web service environment. loadFrom
 * copies the settings into the controls, saveTo copies them back, and equalsTo reports whether
 * they still match. All four members list the same twelve values, so a new option must be added to
 * each of them.
 */
package com.elnovio.studio.settings;

import com.elnovio.studio.StudioBundle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page of the studio settings: editor, rules and web resource options, the update site and the
 * environment used for web service collections.
 */
public class StudioSettingsPanel {
  /**
   * The option column sits in the NORTH region, where BorderLayout keeps it at its preferred
   * height instead of stretching it over the page.
   */
  private final JPanel myPanel = new JPanel(new BorderLayout());
  /**
   * Each check box mirrors one boolean of StudioSettings and takes its label from StudioBundle.
   */
  private final JCheckBox myPCFBulkRename = new JCheckBox(StudioBundle.message("SettingsPanel.PCFBulkRename"));
  private final JCheckBox myShowSharedPCFSections = new JCheckBox(StudioBundle.message("SettingsPanel.ShowSharedPCFSections"));
  private final JCheckBox myCompileAfterPCFCodegen = new JCheckBox(StudioBundle.message("SettingsPanel.CompileAfterPCFCodegen"));
  private final JCheckBox myShowFilenameSuffix = new JCheckBox(StudioBundle.message("SettingsPanel.ShowFilenameSuffix"));
  private final JCheckBox myShowDocumentationMessage = new JCheckBox(StudioBundle.message("SettingsPanel.ShowDocumentationMessage"));
  private final JCheckBox myReformatGosuRules = new JCheckBox(StudioBundle.message("SettingsPanel.ReformatGosuRules"));
  private final JCheckBox myAllowGosuRuleEdit = new JCheckBox(StudioBundle.message("SettingsPanel.AllowGosuRuleEdit"));
  private final JCheckBox myArrangeOnSave = new JCheckBox(StudioBundle.message("SettingsPanel.ArrangeOnSave"));
  private final JCheckBox myMinifyWebResources = new JCheckBox(StudioBundle.message("SettingsPanel.MinifyWebResources"));
  private final JCheckBox myUpdateAutoCheck = new JCheckBox(StudioBundle.message("SettingsPanel.UpdateAutoCheck"));
  /**
   * Both text fields are stored exactly as typed, so an empty field saves as an empty string.
   */
  private final JTextField myUpdateSiteURL = new JTextField();
  private final JTextField myWscEnv = new JTextField();

  public StudioSettingsPanel() {
    // Zero rows with one column lets the grid grow a row per component, all of the same height, in
    // the order the components are added.
    JPanel options = new JPanel(new GridLayout(0, 1));
    // The order of this array is the on-screen order of the check boxes.
    for (JComponent c : new JComponent[]{myPCFBulkRename, myShowSharedPCFSections, myCompileAfterPCFCodegen, myShowFilenameSuffix,
      myShowDocumentationMessage, myReformatGosuRules, myAllowGosuRuleEdit, myArrangeOnSave, myMinifyWebResources, myUpdateAutoCheck}) {
      options.add(c);
    }
    options.add(new JLabel(StudioBundle.message("SettingsPanel.UpdateSiteURL")));
    options.add(myUpdateSiteURL);
    options.add(new JLabel(StudioBundle.message("SettingsPanel.WscEnv")));
    options.add(myWscEnv);
    myPanel.add(options, BorderLayout.NORTH);
  }

  public JComponent getPanel() {
    return myPanel;
  }

  /**
   * A null URL or environment reaches JTextField.setText, which just clears the field; equalsTo
   * relies on that.
   */
  public void loadFrom(StudioSettings settings) {
    myPCFBulkRename.setSelected(settings.isPCFBulkRename());
    myShowSharedPCFSections.setSelected(settings.isShowSharedPCFSections());
    myCompileAfterPCFCodegen.setSelected(settings.isCompileAfterPCFCodegen());
    myShowFilenameSuffix.setSelected(settings.isShowFilenameSuffix());
    myShowDocumentationMessage.setSelected(settings.isShowDocumentationMessage());
    myReformatGosuRules.setSelected(settings.isReformatGosuRules());
    myAllowGosuRuleEdit.setSelected(settings.isAllowGosuRuleEdit());
    myArrangeOnSave.setSelected(settings.isArrangeOnSave());
    myMinifyWebResources.setSelected(settings.isMinifyWebResources());
    myUpdateAutoCheck.setSelected(settings.isUpdateAutoCheck());
    myUpdateSiteURL.setText(settings.getUpdateSiteURL());
    myWscEnv.setText(settings.getMyWscEnv());
  }

  /**
   * Unlike loadFrom, nothing here maps "" back to null, so after a save the settings hold "" where
   * they may have held null.
   */
  public void saveTo(StudioSettings settings) {
    settings.setPCFBulkRename(myPCFBulkRename.isSelected());
    settings.setShowSharedPCFSections(myShowSharedPCFSections.isSelected());
    settings.setCompileAfterPCFCodegen(myCompileAfterPCFCodegen.isSelected());
    settings.setShowFilenameSuffix(myShowFilenameSuffix.isSelected());
    settings.setShowDocumentationMessage(myShowDocumentationMessage.isSelected());
    settings.setReformatGosuRules(myReformatGosuRules.isSelected());
    settings.setAllowGosuRuleEdit(myAllowGosuRuleEdit.isSelected());
    settings.setArrangeOnSave(myArrangeOnSave.isSelected());
    settings.setMinifyWebResources(myMinifyWebResources.isSelected());
    settings.setUpdateAutoCheck(myUpdateAutoCheck.isSelected());
    settings.setUpdateSiteURL(myUpdateSiteURL.getText());
    settings.setMyWscEnv(myWscEnv.getText());
  }

  /**
   * True when every control shows the value stored in the settings.
   */
  public boolean equalsTo(StudioSettings settings) {
    // The text checks map a null setting to "", matching what loadFrom leaves in the field. With a
    // null update site URL the field reads "" and still counts as equal, where a plain comparison
    // with null would report a change straight after loading.
    return myPCFBulkRename.isSelected() == settings.isPCFBulkRename() &&
           myShowSharedPCFSections.isSelected() == settings.isShowSharedPCFSections() &&
           myCompileAfterPCFCodegen.isSelected() == settings.isCompileAfterPCFCodegen() &&
           myShowFilenameSuffix.isSelected() == settings.isShowFilenameSuffix() &&
           myShowDocumentationMessage.isSelected() == settings.isShowDocumentationMessage() &&
           myReformatGosuRules.isSelected() == settings.isReformatGosuRules() &&
           myAllowGosuRuleEdit.isSelected() == settings.isAllowGosuRuleEdit() &&
           myArrangeOnSave.isSelected() == settings.isArrangeOnSave() &&
           myMinifyWebResources.isSelected() == settings.isMinifyWebResources() &&
           myUpdateAutoCheck.isSelected() == settings.isUpdateAutoCheck() &&
           Objects.equals(myUpdateSiteURL.getText(), Objects.toString(settings.getUpdateSiteURL(), "")) &&
           Objects.equals(myWscEnv.getText(), Objects.toString(settings.getMyWscEnv(), ""));
  }
}
