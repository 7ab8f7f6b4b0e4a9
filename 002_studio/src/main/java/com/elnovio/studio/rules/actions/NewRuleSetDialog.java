/*
 * Dialog that collects a name, description and root entity for a new rule set placed beside a
 * given file, and checks them before OK is allowed. The constructor stores the file and project
 * and then calls init(), which builds the input panel. doValidate passes the current field values
 * to the static validateNewRule. That method runs its checks in a fixed order and reports the
 * first failure. The getters read the live widget state, so they only work once init() has created
 * the fields.
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.rules.RuleEditorUtil;
import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.lexer.GosuLexer;
import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.GosuPsiClass;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public class NewRuleSetDialog extends DialogWrapper {
  private JTextField nameField;
  private JTextField descField;
  private VirtualFile file;
  private Project project;
  private ComboBox _entityChooser;

  public NewRuleSetDialog(VirtualFile file, Project project) {
    super(project, true);
    setTitle(RulesBundle.message("NewRuleSetDialog.Title"));
    this.file = file;
    this.project = project;
    // init() builds the panels, and createNorthPanel reads file and project, so both fields must
    // be assigned before this call.
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    // Returns an empty panel because every input lives in the north panel.
    return new JPanel(new BorderLayout());
  }

  @Override
  protected JComponent createNorthPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    Box box = new Box(BoxLayout.PAGE_AXIS);
    JLabel label = new JLabel(RulesBundle.message("NewRuleSetDialog.Name"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);
    nameField = new JTextField();
    nameField.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(nameField);

    label = new JLabel(RulesBundle.message("NewRuleSetDialog.Desc"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);
    descField = new JTextField();
    descField.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(descField);
    panel.add(box, BorderLayout.NORTH);

    box = new Box(BoxLayout.PAGE_AXIS);
    label = new JLabel(RulesBundle.message("NewRuleSetDialog.Entity"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);
    // The entity list is drawn from the module that owns the target file.
    Module module = ModuleUtil.findModuleForFile(file, project);
    _entityChooser = UIUtil.createEntityChooserComboBox(module);
    box.add(_entityChooser);
    panel.add(box, BorderLayout.CENTER);
    return panel;
  }

  @Override
  protected void createDefaultActions() {
    super.createDefaultActions();
    // "Name" is the Swing Action.NAME key, so this only relabels the buttons with bundle text.
    this.getOKAction().putValue("Name", StudioBundle.message("Button.OK"));
    this.getCancelAction().putValue("Name", StudioBundle.message("Button.Cancel"));
  }

  @Override
  @Nullable
  protected ValidationInfo doValidate() {
    ValidationInfo vi = validateNewRule(file, project, getRuleSetName(), getEntityName());
    // Rule-specific errors take precedence, and the base validation runs only when they all pass.
    return vi != null ? vi : super.doValidate();
  }

  @Nullable
  public static ValidationInfo validateNewRule(VirtualFile file, Project project, String ruleSetName, String entityName) {
    if (ruleSetName == null || ruleSetName.trim().isEmpty()) {
      return new ValidationInfo(RulesBundle.message("NewRuleSetDialog.InvalidName"));
    }
    // Blank names were already rejected above; this also rejects names such as "My Rules"
    // (contains a space) or "2nd" (leading digit), and Gosu keywords.
    if (!StringUtil.isJavaIdentifier(ruleSetName) || GosuLexer.isKeyword(ruleSetName)) {
      return new ValidationInfo(RulesBundle.message("NewRuleSetDialog.InvalidName"));
    }
    Module module = ModuleUtil.findModuleForFile(file, project);
    if (module == null) {
      return new ValidationInfo(RulesBundle.message("NewRuleSetDialog.NoModule"));
    }
    // For example, a file whose qualified name is a.b and the name Foo give a.b.Foo.
    String qualifiedName = RuleEditorUtil.getQualifiedName(file) + '.' + ruleSetName;
    // The duplicate check looks only within the module's own scope.
    GosuPsiClass duplicateType = CommonClasses.getClass(qualifiedName, module.getModuleScope());
    if (duplicateType != null) {
      return new ValidationInfo(RulesBundle.message("NewRuleSetDialog.Duplicate", ruleSetName));
    }
    if (entityName == null || entityName.trim().isEmpty()) {
      return new ValidationInfo(RulesBundle.message("NewRuleSetDialog.NoType"));
    }
    // Entity lookup uses the module content plus dependencies, which is wider than the duplicate
    // check's scope.
    final Collection<String> entityNames = EntityIndex.getEntityNames(module.getModuleContentWithDependenciesScope());
    if (!entityNames.contains(entityName)) {
      return new ValidationInfo(RulesBundle.message("NewRuleSetDialog.NoType"));
    }
    return null;
  }

  public String getRuleSetName() {
    return nameField.getText();
  }

  public String getDescription() {
    return descField.getText();
  }

  public String getEntityName() {
    // Gives null when nothing is selected, which validateNewRule reports as NoType.
    return (String)_entityChooser.getSelectedItem();
  }
}
