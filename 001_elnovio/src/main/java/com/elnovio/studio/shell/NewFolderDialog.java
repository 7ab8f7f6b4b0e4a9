/*
 * Modal dialog that asks for the name of a new folder under a selected resource-tree node. The
 * constructor lays out a label and text field above a right-aligned OK/Cancel row, packs and
 * centers it over the owner; showing it blocks the caller until it closes. OK accepts only a
 * non-empty name that no existing child clashes with, sets the ok flag and closes, while Cancel or
 * the window close leave the flag false. The caller then reads isOk and getFolderName.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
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

public class NewFolderDialog extends JDialog
{
  private JTextField _folderName;
  /**
   * Node whose children are checked for clashes; it must not be null when OK is pressed.
   */
  private IResourceTree _selection;
  /**
   * Stays false unless OK accepts a name, so closing by any other route reads as cancelled.
   */
  private boolean _bOk;

  public NewFolderDialog( Frame owner, IResourceTree selection )
    throws HeadlessException {
    // The final true makes the dialog modal.
    super( owner, StudioDisplayKeys.instance().resolve( "NewFolderDialog.New_Folder" ), true );
    _selection = selection;
    configUI();
    StudioUtilities.centerWindowInFrame( this, owner );
  }

  private void configUI()
  {
    getContentPane().setLayout(new BorderLayout());
    createDetailPanel();
    createButtonPanel();
    pack();
  }

  private void createDetailPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(
      BorderFactory.createEmptyBorder(8, 8, 8, 8 ) );
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel(
      StudioDisplayKeys.instance().resolve( "NewFolderDialog.Folder_Name" ) );
    _folderName = new JTextField();

    // Row counter: the label goes on row 0 and the field on row 1.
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
    panel.add(labelId, c);

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    // REMAINDER with weightx 1 lets the field take the full panel width and grow with it.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add(_folderName, c);

    getContentPane().add(panel, BorderLayout.CENTER);
  }

  private void createButtonPanel()
  {
    JButton okButton = new JButton(
      StudioDisplayKeys.instance().resolve( "NewFolderDialog.OK" ) );
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        String packageName = _folderName.getText();
        // An empty name keeps the dialog open without any message.
        if( packageName == null || packageName.length() == 0 )
        {
          return;
        }
        // A clash shows a warning naming the folder and keeps the dialog open for another try.
        if( !isUnique( packageName ) )
        {
          MessageDisplay.displayWarning(
            StudioDisplayKeys.instance().resolve(
              "NewFolderDialog.A_folder_with_the_name__", packageName ) );
          return;
        }
        _bOk = true;
        close();
      }
    });

    JButton cancelButton = new JButton(
      StudioDisplayKeys.instance().resolve( "NewFolderDialog.Cancel" ) );
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        close();
      }
    });

    // Enter in the text field triggers OK.
    getRootPane().setDefaultButton(okButton);

    JPanel buttons = new JPanel( new FlowLayout(FlowLayout.RIGHT, 2, 0 ) );
    buttons.add(okButton);
    buttons.add(cancelButton);

    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  private boolean isUnique( String name )
  {
    // A child clashes when its content id ends with the name, ignoring case: with a child
    // "config/Rules", entering "rules" is refused.
    for( IResourceTree child: _selection.getChildren() )
    {
      if( StudioUtilities.endsWithIgnoreCase( child.getContentId(), name ) )
      {
        return false;
      }
    }
    return true;
  }

  public void close()
  {
    // Hiding a modal dialog returns control to the code that showed it; dispose then frees its
    // window resources.
    setVisible( false );
    dispose();
  }

  public boolean isOk()
  {
    return _bOk;
  }

  public String getFolderName()
  {
    // Reads the field as typed, untrimmed; it is meaningful only when isOk is true.
    return _folderName.getText();
  }
}
