/*
 * Combines a path text field with a "..." button that opens a file chooser. A chosen path replaces
 * the field text, and a cancelled dialog leaves it unchanged. The selection mode given to the
 * constructor goes straight to the chooser. The chooser starts in the current text's directory
 * only when that text names an existing directory.
 */
package com.elnovio.studio.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PathTextField extends JPanel
{
  private JTextField        _editPath;
  /**
   * Passed unchanged to JFileChooser.setFileSelectionMode, so it takes that class's mode
   * constants.
   */
  private int               _selectionMode;

  public PathTextField( String strPath, int selectionMode )
  {
    _selectionMode = selectionMode;
    configUI( strPath );
  }
  
  public String getPath()
  {
    return _editPath.getText();
  }
  
  public void setPath( String strPath )
  {
    _editPath.setText( strPath );
  }
  
  /**
   * True only for non-empty text naming an existing directory; a path to a regular file counts as
   * invalid even when the chooser may select files.
   */
  public boolean isPathValid()
  {
    return isPathValid( _editPath.getText() );
  }

  private void configUI( String strPath )
  {
    setLayout( new BorderLayout() );

    _editPath = new JTextField( strPath );
    _editPath.addMouseListener( new TextFieldPopupHandler( _editPath ) );
    JButton btnBrowse = new JButton( "..." )
      {
        public Dimension getPreferredSize()
        {
          Dimension dim = super.getPreferredSize();
          // A height of 1 keeps the button from raising the row height; the EAST region still
          // stretches it to the text field's height.
          dim.height = 1;
          return dim;
        }
      };
    btnBrowse.setMargin( new Insets( 2, 2, 2, 2 ) );
    btnBrowse.setFont( btnBrowse.getFont().deriveFont( Font.BOLD ) );
    btnBrowse.setMnemonic( '.' );
    btnBrowse.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          String strPath = promptForRoot();
          if( strPath != null )
          {
            _editPath.setText( strPath );
          }
        }
      } );

    add( _editPath, BorderLayout.CENTER );
    add( btnBrowse, BorderLayout.EAST );
  }

  private String promptForRoot()
  {
    String strCurrentPath = _editPath.getText();
    JFileChooser chooser = new JFileChooser();
    if( isPathValid( strCurrentPath ) )
    {
      chooser.setCurrentDirectory( new File( strCurrentPath ) );
    }
    chooser.setFileSelectionMode( _selectionMode );
    if( chooser.showOpenDialog( StudioUtilities.getActiveWindow() ) == JFileChooser.APPROVE_OPTION )
    {
      return chooser.getSelectedFile().getPath();
    }
    return null;
  }

  private boolean isPathValid( String strPath )
  {
    // The null check must come first, since new File(null) throws NullPointerException.
    return strPath != null && strPath.length() > 0 && new File( strPath ).isDirectory();
  }
  
  public JTextField getTextField()
  {
    return _editPath;
  }
}
