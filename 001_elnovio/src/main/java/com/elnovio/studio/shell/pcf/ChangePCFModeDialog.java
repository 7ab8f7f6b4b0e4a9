/*
 * Modal OK/Cancel dialog over the shell frame that lets the user edit a PCF mode string, shown
 * prefilled with the current mode. On OK the text must be empty or a '|'-separated list of
 * identifiers. Otherwise an error is shown and the OK is refused; the caller reads the result
 * through getMode.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChangePCFModeDialog extends AbstractOkCancelDialog
{
  JTextField _mode;

  public ChangePCFModeDialog( String oldMode )
  {
    super( IShell.GET.instance().getFrame(), StudioDisplayKeys.instance().resolve( "ChangePCFModeDialog.Title" ), true );
    configUi();
    // _mode is created in createCenterPanel, so this line relies on configUi having built the
    // center panel.
    _mode.setText( oldMode );
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    GridBagConstraints c = new GridBagConstraints();
    JLabel labelId = new JLabel( StudioDisplayKeys.instance().resolve( "ChangePCFModeDialog.New_Mode" ) );
    _mode = DialogAutomator.tag( "mode", new JTextField() );
    _mode.setColumns( 50 );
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
    // The label sits on row 0 without stretching; the field below spans the remaining columns and
    // takes all extra width (weightx 1.0).
    panel.add( labelId, c );
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _mode, c );
    return panel;
  }

  protected boolean setOk( boolean bOk )
  {
    // Each part must start with a letter followed by letters, digits or underscores. "view|edit_2"
    // passes, while "2view", "a|" and "a||b" fail; empty text skips the check.
    if( _mode.getText().length() != 0 &&
        !_mode.getText().matches( "[a-zA-Z][a-zA-Z0-9_]*(\\|[a-zA-Z][a-zA-Z0-9_]*)*" ) )
    {
      MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "ChangePCFModeDialog.Invalid" ) );
      // Returns false without calling super, rejecting the OK.
      return false;
    }
    return super.setOk( bOk );
  }

  public String getMode()
  {
    return _mode.getText();
  }
}
