/*
 * Opens find and replace dialogs on a script editor picked from an editor provider, and keeps the
 * last searched text in a field that every dialog writes, so Find Next can run it again.
 * performLocalSearch fills the dialog with the current selection or that text and shows it.
 * repeatFind builds a find-only dialog without showing it. The inner dialog's performFind stores
 * the text, searches the whole document from the caret and then from the start, selects the first
 * match, and can replace it.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.search.IStandardLocalSearch;
import com.elnovio.studio.api.shell.IEditorProvider;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.util.SearchLocation;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Find and replace in the text of a view's script editor: the one with the focus, else the view's
 * main or first one. Find Next repeats the last text searched for.
 */
public class StandardLocalSearch implements IStandardLocalSearch
{
  /**
   * Stays null until the first performFind call; canRepeatFind is false while it is null.
   */
  private String _strLastText;

  public void initialize( IShell shell, IService parent )
  {
  }

  public void performLocalSearch( IEditorProvider editorProvider, boolean replace )
  {
    IScriptEditor editor = getEditor( editorProvider );
    if( editor != null )
    {
      String strSelected = editor.getEditor().getSelectedText();
      // getSelectedText returns null when nothing is selected, so the last searched text is
      // offered instead.
      new TextSearchDialog( replace, strSelected == null ? _strLastText : strSelected, editor.getEditor(), editorProvider.getUndoManager() ).setVisible( true );
    }
  }

  public boolean canRepeatFind( IEditorProvider editorProvider )
  {
    // repeatFind relies on both conditions: it uses the stored text and dereferences the chosen
    // editor without a null check.
    return _strLastText != null && getEditor( editorProvider ) != null;
  }

  public void repeatFind( IEditorProvider editorProvider )
  {
    // The dialog is built but never made visible.
    new TextSearchDialog( false, _strLastText, getEditor( editorProvider ).getEditor(), editorProvider.getUndoManager() ).repeatFind();
  }

  private static IScriptEditor getEditor( IEditorProvider editorProvider )
  {
    if( editorProvider == null )
    {
      return null;
    }
    // Tries the focused editor, then the main one, then the first; null if all three are null.
    IScriptEditor editor = editorProvider.getFocused();
    if( editor == null )
    {
      editor = editorProvider.getMainEditor();
    }
    return editor == null ? editorProvider.getFirstEditor() : editor;
  }

  private class TextSearchDialog extends BaseLocalSearchDialog
  {
    private final JTextComponent _text;

    TextSearchDialog( boolean bReplace, String strSearchText, JTextComponent text, AtomicUndoManager undoManager )
    {
      super( true, bReplace, strSearchText, undoManager );
      _text = text;
    }

    /**
     * Selects the next match after the caret, from the top again past the last one; a replace
     * dialog puts the replacement in its place.
     */
    protected SearchLocation performFind( String strText )
    {
      // Stored before searching, so text with no match still becomes what Find Next repeats.
      _strLastText = strText;
      String strSource;
      try
      {
        strSource = _text.getDocument().getText( 0, _text.getDocument().getLength() );
      }
      catch( BadLocationException e )
      {
        throw new RuntimeException( e );
      }
      // The caret is clamped to the text length. With the caret at 10 and no match after it, the
      // search runs again from 0, so a match before the caret is used.
      List found = findInSource( strSource, strText, Math.min( _text.getCaretPosition(), strSource.length() ) );
      if( found.isEmpty() )
      {
        found = findInSource( strSource, strText, 0 );
      }
      if( found.isEmpty() )
      {
        return null;
      }
      SearchLocation location = (SearchLocation)found.get( 0 );
      _text.select( location._iOffset, location._iOffset + location._iLength );
      String strReplacement = getReplaceText();
      if( strReplacement != null )
      {
        _text.replaceSelection( strReplacement );
        // After replacement the selection covers the new text: a match at 5 of length 3 replaced
        // by "abcde" selects 5 to 10. The returned location keeps the old length.
        _text.select( location._iOffset, location._iOffset + strReplacement.length() );
      }
      return location;
    }
  }
}
