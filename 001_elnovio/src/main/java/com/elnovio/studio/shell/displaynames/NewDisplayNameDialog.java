package com.elnovio.studio.shell.displaynames;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A NewDisplayNameDialog provides a dialog for creating new display names. NewDisplayNameDialog
 * asks the user for the name of the entity whose display name file is to be created.
 */
public class NewDisplayNameDialog extends AbstractOkCancelDialog
{

  private IdentifierTextField _name;
  private String _module;

  /**
   * Construct a NewDisplayNameDialog that has the provided owner.
   * @param owner the frame that owns the modal dialog
   * @param module the module selected prior to this dialog being displayed
   * @throws HeadlessException if the application is running in a headless environment
   */
  public NewDisplayNameDialog( Frame owner,
                               String module ) throws HeadlessException
  {
    // Modal dialog; the module is kept so that uniqueness is checked within it.
    super( owner, StudioDisplayKeys.instance().resolve( "NewDisplayNameDialog.New_Entity_Name", new String[0] ), true );
    _module = module;

    configUi();
  }

  @Override
  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    final GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel( StudioDisplayKeys.instance().resolve( "NewDisplayNameDialog.Entity", new String[0] ) );
    // Tagged "name" so that automation can find the entry field.
    _name = DialogAutomator.tag( "name", new IdentifierTextField() );

    // Row counter: the label goes on row 0, the field on row 1.
    int iY = 0;

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( labelId, c );
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    // REMAINDER with weightx 1 lets the field stretch across the full width.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _name, c );
    return panel;
  }

  /**
   * An empty name refuses OK with no message. A name whose file already exists shows a warning and
   * also refuses OK.
   */
  @Override
  public boolean setOk( boolean bOk )
  {
    String name = _name.getText();
    if( name == null || name.length() == 0 )
    {
      return false;
    }
    if( !isUnique( name, _module ) )
    {
      // The message is followed by the name and a period.
      MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "NewDisplayNameDialog.Entity_names_are_already_defi", new String[0] ) + name + "." );
      return false;
    }


    return super.setOk( bOk );
  }

  /**
   * Checks only whether <entity>.xml exists in the given module, e.g. "Contact" checks
   * Contact.xml. A null file counts as unique.
   */
  private boolean isUnique( String entity, String module )
  {
    File file = DisplayNamesController.instance().getFileForDisplayName( entity + ".xml", module );
    return file == null || !file.exists();
  }

  /**
   * Gets the entity name entered by the user in the dialog.
   * @return the entity name entered by the user in the dialog
   */
  public String getEntityName()
  {
    return _name.getText();
  }
}
