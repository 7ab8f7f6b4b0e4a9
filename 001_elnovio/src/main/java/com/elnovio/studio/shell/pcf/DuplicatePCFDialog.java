/*
 * Modal dialog that asks for the name of a copy of a PCF file. The field is prefilled with the
 * original name without its extension and followed by a fixed ".pcf" label. OK closes the dialog
 * only when the name is non-empty and no file of that name exists in the original file's
 * directory. Cancel closes it with isOk still false. After the dialog closes, the caller reads
 * isOk, getFileName and getNewResourceId.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DuplicatePCFDialog extends JDialog
{

  private File _rootDir;
  /**
   * Set only by a successful OK, so closing by Cancel or the window leaves it false.
   */
  private boolean _bOk;

  private JTextField _filename;

  /**
   * Modal dialog is appearing above the Frame
   */
  public DuplicatePCFDialog( Frame owner, File file )
  {
    super( owner, StudioDisplayKeys.instance().resolve( "DuplicatePCFDialog.Duplicate_PCF_File" ), true );

    // Uniqueness is checked against the directory of the original file.
    _rootDir = file.getParentFile();

    getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.PAGE_AXIS ) );

    // Define text for the label
    JLabel label = new JLabel( StudioDisplayKeys.instance().resolve( "DuplicatePCFDialog.Please_enter_a_name_for_the_new" ) );
    label.setAlignmentX( Component.LEFT_ALIGNMENT );
    label.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    getContentPane().add( label );

    // Define UI control to accept File name
    _filename = new JTextField( file.getName().substring( 0, file.getName().length() - 4 ) );
    Box filenameBox = new Box( BoxLayout.LINE_AXIS );
    filenameBox.setAlignmentX( Component.LEFT_ALIGNMENT );
    filenameBox.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );
    filenameBox.add(_filename);
    filenameBox.add( new JLabel( ".pcf" ) );
    getContentPane().add( filenameBox );

    // Configure OK button
    JButton okButton = new JButton( StudioDisplayKeys.instance().resolve( "DuplicatePCFDialog.OK" ) );
    okButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        // Make sure the filename is not blank and unique
        String filename = getFileName();
        // A blank name, or one that is only ".pcf", leaves the dialog open without a message.
        if( filename == null || getNewPcfId().length() == 0 )
        {
          return;
        }
        else if( !isUnique( filename ) )
        {
          MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "DuplicatePCFDialog.A_PCF_file_with_the_name__", filename ) );
          return;
        }
        // The flag is set before close, so the caller sees it once the modal dialog returns.
        _bOk = true;
        close();
      }
    });

    // Configure Cancel button
    JButton cancelButton = new JButton( StudioDisplayKeys.instance().resolve( "DuplicatePCFDialog.Cancel" ) );
    cancelButton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        close();
      }
    });

    // Pressing Enter triggers the OK checks.
    getRootPane().setDefaultButton( okButton );

    JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
    buttons.setBorder( BorderFactory.createEmptyBorder( 5,5,5,5 ) );
    buttons.add( okButton );
    buttons.add( cancelButton );
    buttons.setAlignmentX( Component.LEFT_ALIGNMENT );

    getContentPane().add( buttons );
    pack();
    StudioUtilities.centerWindowInFrame( this, owner );
  }

  public boolean isOk()
  {
    return _bOk;
  }

  public String getFileName()
  {
    String filename = _filename.getText();
    // Adds the extension only when it is missing: "Claims" and "Claims.pcf" both give
    // "Claims.pcf".
    if( !filename.endsWith( ".pcf" ) )
    {
      filename = filename + ".pcf";
    }
    return filename;
  }

  private void close()
  {
    setVisible( false );
    dispose();
  }

  /**
   * Whether no file with the given name exists yet in the directory of the original file.
   */
  private boolean isUnique( String filename )
  {
    return !new File( _rootDir, filename ).exists();
  }

  public String getNewResourceId()
  {
    // The new id is the PCF name prefix plus the bare name; for example, "Claims2.pcf" gives the
    // prefix followed by ".Claims2".
    return PCF2TypeLoader.PCF_FQN_PREFIX + "." + getNewPcfId();
  }

  public String getNewPcfId()
  {
    String filename = _filename.getText();
    // Only one trailing ".pcf" is removed, so "a.pcf.pcf" becomes "a.pcf".
    if( filename.endsWith( ".pcf" ) )
    {
      filename = filename.substring( 0,  filename.length() - 4);
    }
    return filename;
  }
}
