/*
 * Extends the Swing file chooser so that a save dialog asks for confirmation before an existing
 * file is approved. Open and custom dialogs approve as usual, and the constructors only pass their
 * arguments to the superclass.
 */
package com.elnovio.studio;

import com.elnovio.studio.util.MessageDisplay;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

public class CustomFileChooser extends JFileChooser
{
  public CustomFileChooser()
  {
  }

  public CustomFileChooser( String currentDirectoryPath )
  {
    super( currentDirectoryPath );
  }

  public CustomFileChooser( File currentDirectory )
  {
    super( currentDirectory );
  }

  public CustomFileChooser( FileSystemView fsv )
  {
    super( fsv );
  }

  public CustomFileChooser( File currentDirectory, FileSystemView fsv )
  {
    super( currentDirectory, fsv );
  }

  public CustomFileChooser( String currentDirectoryPath, FileSystemView fsv )
  {
    super( currentDirectoryPath, fsv );
  }

  public void approveSelection()
  {
    if (getDialogType() != SAVE_DIALOG) 
    {
      super.approveSelection();
      return;
    }
    File f = getSelectedFile();
    // For an existing file, any answer but yes returns without approving, so the dialog stays
    // open. YES_OPTION and OK_OPTION are both 0.
    if (f.exists()) 
    {
      int iRet = MessageDisplay.displayConfirmation(StudioDisplayKeys.instance().resolve( "CustomFileChooser._already_exists__n", new String[]{f.getAbsolutePath()}), JOptionPane.YES_NO_OPTION);
      if (iRet != JOptionPane.OK_OPTION) 
      {
          return;
      }
    }
    super.approveSelection();
  }
}
