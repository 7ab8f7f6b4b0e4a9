/*
 * Modal dialog that asks for a delay before a fire test runs. The OK button parses the field into
 * _delay and sets _shouldRun. Cancel only hides the dialog and the close button disposes it, so in
 * both cases shouldRun stays false. Because the dialog is modal, a caller that shows it blocks
 * until it is hidden, and can then read shouldRun and getDelay.
 */
package com.elnovio.studio.firetest;

import com.elnovio.studio.util.StudioUtilities;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FireTestDelayDialog extends JDialog
{

  private JTextField _delayTxt;
  private int _delay;
  private boolean _shouldRun;

  public FireTestDelayDialog( JFrame parent ) throws HeadlessException
  {
    configUI();

    pack();
    setResizable( false );
    // Modality has to be set before the dialog is first shown, so that setVisible(true) blocks the
    // caller.
    setModal( true );

    StudioUtilities.centerWindowInFrame( this, parent );

    setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
  }

  private void configUI()
  {
    setTitle( "Run Firetest" );

    GridBagConstraints constraints = new GridBagConstraints();
    setLayout( new GridBagLayout() );
    constraints.insets = new Insets( 4, 2, 4, 2 );
    constraints.anchor = GridBagConstraints.FIRST_LINE_START;
    constraints.gridx = 0;
    constraints.gridy = 0;
    add( new JLabel( "Delay:" ), constraints );
    constraints.gridx = 1;
    constraints.gridy = 0;
    _delayTxt = new JTextField();
    _delayTxt.setColumns( 10 );
    // Starts at 1, the same value OK uses when the text is not a number.
    _delayTxt.setText( "1" );
    add( _delayTxt, constraints );


    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.CENTER;
    JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 8, 0 ) );
    JButton btnOk = new JButton( new AbstractAction( "OK" )
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        String delayText = _delayTxt.getText();
        try
        {
          // Any int is accepted, including zero and negatives: "5" gives 5 and "-3" gives -3,
          // while "abc" or an empty field falls back to 1.
          _delay = Integer.parseInt( delayText );
        }
        catch( NumberFormatException nfe )
        {
          _delay = 1;
        }
        _shouldRun = true;
        FireTestDelayDialog.this.setVisible( false );
      }
    } );
    buttonPanel.add( btnOk );
    // Pressing Enter anywhere in the dialog triggers OK.
    getRootPane().setDefaultButton( btnOk );
    buttonPanel.add( new JButton( new AbstractAction( "Cancel" )
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        FireTestDelayDialog.this.setVisible( false );
      }
    } ) );
    add( buttonPanel, constraints );
  }

  public boolean shouldRun()
  {
    return _shouldRun;
  }

  public int getDelay()
  {
    return _delay;
  }
}
