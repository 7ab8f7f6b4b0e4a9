/*
 * Modal OK/Cancel dialog that collects a new display key's dotted name and default value. When a
 * node is selected, the name field starts with that path plus a dot. setOk validates in a fixed
 * order: it rejects the "displaykey." prefix, names that are not valid identifiers, and names that
 * already exist, and it asks for confirmation when the parent key is missing. Only after all
 * checks pass does it copy the field texts into the fields that DisplayKeyCreator reads back.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.shell.displaykey.model.RootDisplayKeyModel;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.TextComponentUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class DisplayKeyDialog extends AbstractOkCancelDialog
{
  private JTextField _displayKeyName;
  private JTextField _value;
  /**
   * Stays null unless setOk accepts the input, which is how callers tell acceptance from
   * cancellation.
   */
  private String _strName = null;
  private String _strValue = null;
  private RootDisplayKeyModel _model;

  public DisplayKeyDialog( JComponent parent, String rootSelection, RootDisplayKeyModel model )
  {
    super( StudioUtilities.frameForComponent( parent ),
           StudioDisplayKeys.instance().resolve( "DisplayKeyDialog.Create_Display_Key" ),
           true );
    _model = model;
    configUi();

    // For example, the selection "errors" puts "errors." in the field with the caret at the end,
    // so the user types only the last segment.
    if( !StringUtils.isEmpty( rootSelection ) )
    {
      _displayKeyName.setText( rootSelection + "." );
      _displayKeyName.setCaretPosition( _displayKeyName.getDocument().getLength() );
    }
    // _displayKeyName is assigned only in createCenterPanel, so it must already be built by the
    // time these lines run.
    _displayKeyName.requestFocus();
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    GridBagConstraints c = new GridBagConstraints();

    // Display key name
    JLabel labelId = new JLabel( StudioDisplayKeys.instance().resolve( "DisplayKeyDialog.Display_Key_Name" ) );
    JTextField displayKeyName = new IdentifierTextField( true );
    _displayKeyName = DialogAutomator.tag( "name", displayKeyName );

    // Rows in order: 0 is the name label, 1 the name field, 2 the value label and 3 the value
    // field; the last row uses iY without incrementing it.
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
    // The field spans the rest of its row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _displayKeyName, c );

    JLabel valueLabel = new JLabel( StudioDisplayKeys.instance().resolve( "DisplayKeyDialog.Default_Value" ) );
    JTextField value = new JTextField();
    _value = DialogAutomator.tag( "value", value );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( valueLabel, c );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _value, c );

    return panel;
  }

  protected void setInitialSize()
  {
    super.setInitialSize();
    // Keeps the height computed by the superclass but fixes the width at 400 pixels.
    setSize( 400, getHeight() );
  }

  public boolean setOk( boolean bOk )
  {
    String strName = _displayKeyName.getText();
    // The prefix check is case-sensitive and runs before the identifier check.
    if( strName.startsWith( "displaykey." ) )
    {
      MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "DisplayKeyDialog.Display_keys_cannot_start_with___" ) );
      // Every rejection returns before super.setOk, so _strName and _strValue stay unset.
      return false;
    }
    if( !TextComponentUtil.isValidIdentifier( strName, true ) )
    {
      MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "DisplayKeyDialog.Each_path_element_in_the_display_" ) );
      return false;
    }
    else
    {
      // doesKeyExist ignores case, so a name that differs from an existing key only in case is
      // also rejected.
      if( _model.doesKeyExist( strName ) )
      {
        MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "DisplayKeyDialog.A_display_key_with_the_key__", strName) );
        return false;
      }
    }
    // A missing parent is not an error. Answering yes goes on, and createChildFromKey later
    // creates the intermediate nodes.
    if( !_model.doesParentExist( strName ) )
    {
      int result = MessageDisplay.displayConfirmation( StudioDisplayKeys.instance().resolve( "DisplayKeyDialog.The_display_key_does_not_have_a_v" ), JOptionPane.YES_NO_OPTION );
      if( result != JOptionPane.YES_OPTION ) return false;
    }
    // Stored only after every check has passed.
    _strName = strName;
    _strValue = _value.getText();
    return super.setOk( bOk );
  }

  public String getDisplayKeyName()
  {
    return _strName;
  }

  public String getDisplayKeyValue()
  {
    return _strValue;
  }

  public RootDisplayKeyModel getModel()
  {
    return _model;
  }
}
