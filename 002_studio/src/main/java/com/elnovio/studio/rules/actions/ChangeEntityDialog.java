/*
 * Dialog with OK and Cancel that lets the user pick an entity name from a combo box built for the
 * given module. setOk turns down a null or empty choice without a message. It also turns down a
 * name whose type name, from StudioUtilities.getEntityTypeName, has no matching Gosu class in the
 * project's full search scope, and shows a warning for it. Only a name that passes both tests
 * reaches the base setOk. Callers read the choice through getNewEntityName.
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.GosuPsiClass;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChangeEntityDialog extends AbstractOkCancelDialog {
  private ComboBox _entityChooser;
  private Module _module;

  public ChangeEntityDialog( Module module ) throws HeadlessException
  {
    super( UIUtil.getFrame( null ), RulesBundle.message("ChangeEntityDialog.Change_Ruleset_Entity"), true );
    // _module is assigned before configUi runs; createCenterPanel reads it to build the chooser.
    _module = module;
    configUi();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel( RulesBundle.message("ChangeEntityDialog.Entity_Name"));
    _entityChooser = UIUtil.createEntityChooserComboBox(_module);

    // Two rows in one column: the label in row 0 at its natural size, and the chooser in row 1
    // spanning the rest of the width and taking all extra horizontal space through weightx 1.0.
    int iY = 0;

    // Name label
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

    // Name chooser
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_entityChooser, c);

    return panel;
  }

  protected void setInitialSize() {
    super.setInitialSize();
    // Keeps the height chosen by the base class and fixes the width at 400 pixels.
    setSize(400, getHeight());
  }

  @Override
  public boolean setOk( boolean bOk ) {
    String entityName = getNewEntityName();
    // A missing choice returns false without any message.
    if( entityName == null || entityName.length() == 0 )
    {
      return false;
    }

    String name = StudioUtilities.getEntityTypeName(entityName);
    // The entity counts as valid only if CommonClasses finds a class with the derived type name
    // across every scope of the module's project.
    GosuPsiClass psiClass = CommonClasses.getClass( name, GlobalSearchScope.allScope(_module.getProject()) );
    if( psiClass == null )
    {
      Messages.showWarningDialog( RulesBundle.message("ChangeEntityDialog.No_Such_Entity", entityName), "Warning" );
      return false;
    }

    return super.setOk( bOk );
  }

  public String getNewEntityName()
  {
    // The cast expects the combo to hold strings; getSelectedItem gives null when nothing is
    // chosen.
    return (String)_entityChooser.getSelectedItem();
  }
}
