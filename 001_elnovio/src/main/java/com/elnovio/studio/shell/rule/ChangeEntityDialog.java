/*
 * An OK/Cancel dialog that asks for a new entity name for a rule set. Its center panel holds a
 * label above an identifier text field. On OK, the text is checked against the type system as
 * "entity." plus the name. Only a name that resolves to a type is passed on to the base dialog's
 * OK handling. Callers then read the accepted text with getNewEntityName.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;

import gw.lang.reflect.TypeSystem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChangeEntityDialog extends AbstractOkCancelDialog
{
  private IdentifierTextField _entityName;

  public ChangeEntityDialog( Frame owner ) throws HeadlessException
  {
    super( owner, StudioDisplayKeys.instance().resolve( "ChangeEntityDialog.Change_Ruleset_Entity" ), true );
    configUi();
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel( StudioDisplayKeys.instance().resolve( "ChangeEntityDialog.Entity_Name" ) );
    _entityName = DialogAutomator.tag( "name", new IdentifierTextField() );

    // iY moves down one row per component, so the label sits in row 0 and the field in row 1.
    int iY = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( labelId, c );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    // The field spans the remaining columns and takes all extra width, while the label keeps its
    // preferred size and stays anchored to the west.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _entityName, c );

    return panel;
  }

  IdentifierTextField getEntityName()
  {
    return _entityName;
  }

  protected JButton getBtnOk()
  {
    return _btnOk;
  }

  protected void setInitialSize()
  {
    super.setInitialSize();
    // Keeps the height chosen by the base class but fixes the width at 400 pixels.
    setSize( 400, getHeight() );
  }

  /**
   * Empty or null text returns false without any message. Text that names no entity type shows a
   * warning and also returns false.
   */
  public boolean setOk( boolean bOk )
  {
    String entityName = _entityName.getText();
    if( entityName == null || entityName.length() == 0 )
    {
      return false;
    }
    // Typing Foo looks up entity.Foo. A null result means there is no such entity, and the dialog
    // stays open.
    if( TypeSystem.getByFullNameIfValid( "entity." + entityName ) == null )
    {
      MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "ChangeEntityDialog.No_Such_Entity",
                                                                           entityName ) );
      return false;
    }
    return super.setOk( bOk );
  }

  public String getNewEntityName()
  {
    return _entityName.getText();
  }
}
