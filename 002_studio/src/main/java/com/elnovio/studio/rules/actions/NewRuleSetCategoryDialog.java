/*
 * Dialog with OK and Cancel that asks for a new category name in an IdentifierTextField. setOk
 * turns down an empty name, and a name for which a Gosu class "rules." plus that name already
 * exists in the project's full scope, showing a warning for each. Any other name is passed on to
 * the base setOk. NewRuleSetCategoryAction reads the accepted name through getRuleSetCategoryName.
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.GosuPsiClass;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewRuleSetCategoryDialog extends AbstractOkCancelDialog {
  private IdentifierTextField _name;
  private Project project;

  public NewRuleSetCategoryDialog( Frame owner, Project project) throws HeadlessException
  {
    super(owner, RulesBundle.message("NewRuleSetCategoryDialog.Title"), true );
    // project is assigned before configUi runs; isUnique needs it when OK is pressed.
    this.project = project;
    configUi();
  }

  @Override
  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel( RulesBundle.message("NewRuleSetDialog.Name"));

    _name = new IdentifierTextField();
    int iY = 0;

    // name label
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(labelId, c);

    // name
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_name, c);

    return panel;
  }

  @Override
  public boolean setOk( boolean bOk ) {
    String name = _name.getText();
    // An empty name shows a warning and returns false without reaching the base setOk.
    if( name == null || name.length() == 0 )
    {
      Messages.showWarningDialog( RulesBundle.message("NewRuleSetCategoryDialog.Empty") + name + ".", "Warning" );
      return false;
    }

    if( !isUnique( name ) )
    {
      Messages.showWarningDialog( RulesBundle.message("NewRuleSetCategoryDialog.Duplicate", name), "Warning" );
      return false;
    }

    return super.setOk( bOk );
  }

  private boolean isUnique(String name)
  {
    // The check is fixed to the rules package: "Audit" tests for "rules.Audit", whichever
    // directory the category is created in.
    GosuPsiClass duplicateType = CommonClasses.getClass( "rules." + name, GlobalSearchScope.allScope(project) );
    return duplicateType == null;
  }

  public String getRuleSetCategoryName()
  {
    // Returns the raw field text, which the action uses as the directory name.
    return _name.getText();
  }
}
