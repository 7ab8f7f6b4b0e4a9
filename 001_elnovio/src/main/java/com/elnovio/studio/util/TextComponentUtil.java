package com.elnovio.studio.util;

import java.awt.KeyboardFocusManager;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Word-level editing helpers for text components.
 */
public class TextComponentUtil
{
  private TextComponentUtil()
  {
  }

  private static boolean isWordChar( char c, boolean bIncludeDots )
  {
    return Character.isJavaIdentifierPart( c ) || (bIncludeDots && c == '.');
  }

  private static int wordStart( String text, int iPos, boolean bIncludeDots )
  {
    while( iPos > 0 && isWordChar( text.charAt( iPos - 1 ), bIncludeDots ) )
    {
      iPos--;
    }
    return iPos;
  }

  private static int wordEnd( String text, int iPos, boolean bIncludeDots )
  {
    while( iPos < text.length() && isWordChar( text.charAt( iPos ), bIncludeDots ) )
    {
      iPos++;
    }
    return iPos;
  }

  /**
   * Replaces the word around the caret with strText, or inserts strText at the caret when the
   * callback declines to replace that word. With bReplaceWholeWord unset only the part of the
   * word before the caret is replaced.
   */
  public static void replaceWordAtCaretDynamic( JTextComponent editor, String strText, IReplaceWordCallback callback, boolean bReplaceWholeWord )
  {
    String text = editor.getText();
    int iCaret = editor.getCaretPosition();
    int iStart = wordStart( text, iCaret, false );
    int iEnd = bReplaceWholeWord ? wordEnd( text, iCaret, false ) : iCaret;
    if( callback != null && !callback.shouldReplace( text.substring( iStart, iEnd ) ) )
    {
      iStart = iEnd = iCaret;
    }
    replace( editor, iStart, iEnd, strText );
  }

  /**
   * Replaces the whole (dotted) word around the caret, e.g. a bean path, with strText.
   */
  public static void replaceWordAtCaretNice( JTextComponent editor, String strText )
  {
    String text = editor.getText();
    int iCaret = editor.getCaretPosition();
    replace( editor, wordStart( text, iCaret, true ), wordEnd( text, iCaret, true ), strText );
  }

  private static void replace( JTextComponent editor, int iStart, int iEnd, String strText )
  {
    try
    {
      editor.getDocument().remove( iStart, iEnd - iStart );
      editor.getDocument().insertString( iStart, strText, null );
      editor.setCaretPosition( iStart + strText.length() );
    }
    catch( BadLocationException e )
    {
      throw new RuntimeException( e );
    }
  }

  /**
   * Selects the word at the caret when nothing is selected.
   */
  public static void expandSelectionIfNeeded( JTextComponent editor )
  {
    if( editor.getSelectionStart() != editor.getSelectionEnd() )
    {
      return;
    }
    String text = editor.getText();
    int iCaret = editor.getCaretPosition();
    editor.select( wordStart( text, iCaret, false ), wordEnd( text, iCaret, false ) );
  }

  /**
   * A non-empty name made of letters, digits and '_' that does not start with a digit; with
   * bAllowDots it may be a dotted path of such names.
   */
  public static boolean isValidIdentifier( String strName, boolean bAllowDots )
  {
    if( strName == null || strName.length() == 0 )
    {
      return false;
    }
    for( String part : bAllowDots ? strName.split( "\\.", -1 ) : new String[] {strName} )
    {
      if( part.length() == 0 || !Character.isJavaIdentifierStart( part.charAt( 0 ) ) )
      {
        return false;
      }
      for( char c : part.toCharArray() )
      {
        if( !Character.isJavaIdentifierPart( c ) || c == '$' )
        {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Lets Tab and Shift-Tab move the focus out of a multi-line text component instead of
   * inserting tabs.
   */
  public static void fixTextComponentKeyMap( JTextComponent editor )
  {
    editor.setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null );
    editor.setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null );
  }
}
