/*
 * A find or replace dialog over one view. The Find button, or Enter in the search field, saves the
 * case setting and the text, closes the dialog and runs the subclass's performFind, showing a
 * message when nothing is found. repeatFind reuses the last text without showing the dialog.
 * findInSource is a helper for subclasses that lists every match with its line and column,
 * honouring the case setting.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.SearchLocation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Find dialog over one view. Subclasses find the next match of the text; the case setting is
 * shared by every instance.
 */
public abstract class BaseLocalSearchDialog extends JDialog
{
  /**
   * Static, so the checkbox's last choice carries over to the next dialog. It is written only when
   * Find is pressed, so Cancel discards a change to the checkbox.
   */
  private static boolean g_bCaseSensitive;

  private JTextField _searchField;
  private JTextField _replaceField;
  private JCheckBox _cbCaseSensitive;
  /**
   * The last searched text: set by the constructor, replaced on each Find, and reused by
   * repeatFind.
   */
  private String _strSearchText;
  private AtomicUndoManager _undoManager;

  public BaseLocalSearchDialog( boolean bModal, boolean bReplace, String strSearchText, AtomicUndoManager undoManager )
  {
    super( StudioUtilities.getActiveWindow(),
           StudioDisplayKeys.instance().resolve( bReplace ? "BaseLocalSearchDialog.Replace" : "BaseLocalSearchDialog.Find" ),
           bModal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS );
    _strSearchText = strSearchText;
    _undoManager = undoManager;
    configUI( bReplace );
  }

  /**
   * The next match of the text, selected in the view; null when there is none.
   */
  protected abstract SearchLocation performFind( String strText );

  public boolean isCaseSensitive()
  {
    return g_bCaseSensitive;
  }

  /**
   * The text that replaces a match in a replace dialog, or null in a find dialog.
   */
  protected String getReplaceText()
  {
    return _replaceField == null ? null : _replaceField.getText();
  }

  /**
   * Finds the last text again; with no last text the dialog is shown.
   */
  public void repeatFind()
  {
    // Null or empty text opens the dialog instead of searching for nothing.
    if( _strSearchText == null || _strSearchText.length() == 0 )
    {
      setVisible( true );
    }
    else
    {
      find( _strSearchText );
    }
  }

  /**
   * Every match of the text in the source from the start offset on, with its line and column.
   */
  protected List findInSource( String strSource, String strText, int iStart )
  {
    List<SearchLocation> locations = new ArrayList<SearchLocation>();
    if( strSource == null || strText == null || strText.length() == 0 )
    {
      return locations;
    }
    // Unless the search is case-sensitive, both strings are lowercased, and every offset below is
    // taken from the lowercased source.
    String strIn = isCaseSensitive() ? strSource : strSource.toLowerCase();
    String strFind = isCaseSensitive() ? strText : strText.toLowerCase();
    // Each search resumes past the end of the previous match, so matches never overlap: searching
    // "aa" in "aaaa" gives offsets 0 and 2.
    for( int i = strIn.indexOf( strFind, iStart ); i >= 0; i = strIn.indexOf( strFind, i + strFind.length() ) )
    {
      SearchLocation location = new SearchLocation();
      location._iOffset = i;
      location._iLength = strFind.length();
      // The line starts one past the previous newline. On the first line lastIndexOf returns -1,
      // giving 0. The column is 1-based.
      location._iLineOffset = strIn.lastIndexOf( '\n', i - 1 ) + 1;
      location._iColumn = i - location._iLineOffset + 1;
      location._iLine = 1;
      for( int j = strIn.indexOf( '\n' ); j >= 0 && j < i; j = strIn.indexOf( '\n', j + 1 ) )
      {
        location._iLine++;
      }
      locations.add( location );
    }
    return locations;
  }

  private void configUI( boolean bReplace )
  {
    JPanel fields = new JPanel( new BorderLayout( 4, 4 ) );
    fields.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    fields.add( new JLabel( StudioDisplayKeys.instance().resolve( "BaseLocalSearchDialog.Text_to_find_" ) ), BorderLayout.WEST );
    _searchField = new JTextField( _strSearchText == null ? "" : _strSearchText, 30 );
    if( bReplace )
    {
      JPanel texts = new JPanel( new BorderLayout( 4, 4 ) );
      texts.add( _searchField, BorderLayout.NORTH );
      _replaceField = new JTextField( 30 );
      JPanel replace = new JPanel( new BorderLayout( 4, 4 ) );
      replace.add( new JLabel( StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Replace_with_" ) ), BorderLayout.WEST );
      replace.add( _replaceField, BorderLayout.CENTER );
      texts.add( replace, BorderLayout.SOUTH );
      fields.add( texts, BorderLayout.CENTER );
    }
    else
    {
      fields.add( _searchField, BorderLayout.CENTER );
    }
    // The checkbox starts from the shared setting, so each new dialog shows the choice made at the
    // last Find.
    _cbCaseSensitive = new JCheckBox( StudioDisplayKeys.instance().resolve( "BaseLocalSearchDialog.Case_sensitive" ), g_bCaseSensitive );
    fields.add( _cbCaseSensitive, BorderLayout.SOUTH );

    JButton btnFind = new JButton( StudioDisplayKeys.instance().resolve( "BaseLocalSearchDialog.Find" ) );
    ActionListener findAction = new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // The setting and text are saved before find runs, so performFind and isCaseSensitive see
        // the new case choice.
        g_bCaseSensitive = _cbCaseSensitive.isSelected();
        _strSearchText = _searchField.getText();
        dispose();
        find( _strSearchText );
      }
    };
    btnFind.addActionListener( findAction );
    // Enter in the search field runs the same action as the Find button.
    _searchField.addActionListener( findAction );
    JButton btnCancel = new JButton( StudioDisplayKeys.instance().resolve( "BaseLocalSearchDialog.Cancel" ) );
    btnCancel.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        dispose();
      }
    } );
    JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
    buttons.add( btnFind );
    buttons.add( btnCancel );

    getContentPane().add( fields, BorderLayout.CENTER );
    getContentPane().add( buttons, BorderLayout.SOUTH );
    // As the default button, Find also takes Enter pressed in the replace field or on the
    // checkbox.
    getRootPane().setDefaultButton( btnFind );
    pack();
    setLocationRelativeTo( getOwner() );
  }

  private void find( String strText )
  {
    // performFind both searches and selects the match; only its null result is checked here.
    if( performFind( strText ) == null )
    {
      MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "BaseLocalSearchDialog.Text_not_found_", strText ) );
    }
  }
}
