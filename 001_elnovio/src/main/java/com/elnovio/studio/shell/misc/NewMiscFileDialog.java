/*
 * Builds a modal dialog that asks for a new file name under the selected resource node and checks
 * it before closing. The OK handler ignores an empty name, refuses three extensions with an error,
 * and warns when a file node of the same name already exists among the selection's children. Only
 * a name that passes all three checks sets the OK flag and closes. The caller then reads isOk and
 * getFileName; cancel closes with the flag still false.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewMiscFileDialog extends JDialog
{

  //## public interface
  public NewMiscFileDialog( Frame owner, IResourceTree selection )
    throws HeadlessException
  {
    // The true argument makes the dialog modal.
    super( owner, StudioDisplayKeys.instance().resolve( "NewMiscFileDialog.New_File", new String[0] ), true );

    _selection = selection;
    configUI();
    // Centering comes after configUI because pack has fixed the size by then.
    StudioUtilities.centerWindowInFrame( this, owner );
  }

  private void configUI()
  {
    getContentPane().setLayout( new BorderLayout() );
    createDetailPanel();
    createButtonPanel();

    pack();
  }

  private void createDetailPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel( StudioDisplayKeys.instance().resolve( "NewMiscFileDialog.File_Name", new String[0] ) );
    // DialogAutomator.tag hands back the component that is kept and added, tagged with the given
    // name; the OK and Cancel buttons are tagged the same way.
    _fileName = DialogAutomator.tag( "name", new JTextField() );

    int iY = 0;

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    // The label goes in row 0 at its natural size, and iY increments so the field takes row 1.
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
    // REMAINDER together with weightx 1 and horizontal fill lets the field span the row and take
    // any extra width.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _fileName, c );

    getContentPane().add( panel, BorderLayout.CENTER );
  }

  private void createButtonPanel()
  {
    JButton okButton = DialogAutomator.tag( "ok", new JButton( StudioDisplayKeys.instance().resolve( "NewMiscFileDialog.OK", new String[0] ) ) );
    okButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        String fileName = _fileName.getText();
        // An empty name leaves the dialog open with no message.
        if( fileName == null || fileName.length() == 0 )
        {
          return;
        }
        // Checked with endsWith, so case matters and an upper-case form of these extensions is not
        // caught here.
        if( fileName.endsWith( ".ttx" ) || fileName.endsWith( ".tix" ) || fileName.endsWith( ".tti" ) )
        {
          MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "NewMiscFileDialog.Typelist_extension", new String[0] ) );
          return;
        }
        if( isUnique( fileName ) )
        {
          _bOk = true;
          close();
        }
        else
        {
          MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "NewMiscFileDialog.A_file_with_the_name__", new String[] { fileName } ) );
        }
      }
    } );
    JButton cancelButton = DialogAutomator.tag( "cancel", new JButton( StudioDisplayKeys.instance().resolve( "NewMiscFileDialog.Cancel", new String[0] ) ) );
    cancelButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        close();
      }
    } );

    // OK is the default button, so Enter in the text field runs the same checks.
    getRootPane().setDefaultButton( okButton );

    JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
    buttons.add( okButton );
    buttons.add( cancelButton );

    getContentPane().add( buttons, BorderLayout.SOUTH );
  }

  private boolean isUnique( String name )
  {
    for( IResourceTree child : _selection.getChildren() )
    {
      // Only MiscResourceFileTree children count, compared by exact name, so a folder with the
      // same name does not block the file.
      if( child instanceof MiscResourceFileTree && ((MiscResourceFileTree) child).getFile().getName().equals( name ) )
      {
        return false;
      }
    }
    return true;
  }

  public void close()
  {
    setVisible( false );
    // Hiding returns control to the caller that opened the modal dialog, and dispose releases its
    // native resources; the fields keep their values for isOk and getFileName.
    dispose();
  }

  public boolean isOk()
  {
    return _bOk;
  }

  public String getFileName()
  {
    return _fileName.getText();
  }

  //## private interface
  private JTextField _fileName;
  private IResourceTree _selection;
  private boolean _bOk;

}
