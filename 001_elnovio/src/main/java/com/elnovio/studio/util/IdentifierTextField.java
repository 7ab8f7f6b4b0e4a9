/*
 * Filters typed and pasted text so that only identifier characters reach the field's document. The
 * document drops each disallowed character on its own instead of rejecting the whole insert, so
 * pasting "my name" yields "myname".
 */
package com.elnovio.studio.util;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that accepts only what may appear in an identifier: letters, digits and '_', and,
 * where allowed, '.' (qualified names) and '-'.
 */
public class IdentifierTextField extends JTextField
{
  private final boolean _bAllowDots;
  private final boolean _bAllowDashes;

  public IdentifierTextField()
  {
    this( false );
  }

  public IdentifierTextField( boolean bAllowDots )
  {
    this( bAllowDots, false );
  }

  public IdentifierTextField( boolean bAllowDots, boolean bAllowDashes )
  {
    _bAllowDots = bAllowDots;
    _bAllowDashes = bAllowDashes;
    setDocument( new IdentifierDocument() );
  }

  private boolean isAllowed( char c )
  {
    // Character.isLetterOrDigit admits any Unicode letter or digit, not only ASCII; '.' and '-'
    // depend on the constructor flags.
    return Character.isLetterOrDigit( c ) || c == '_' || (_bAllowDots && c == '.') || (_bAllowDashes && c == '-');
  }

  private class IdentifierDocument extends PlainDocument
  {
    public void insertString( int offs, String str, AttributeSet a ) throws BadLocationException
    {
      if( str == null )
      {
        // A null insert changes nothing and raises no error.
        return;
      }
      StringBuilder sb = new StringBuilder( str.length() );
      for( char c : str.toCharArray() )
      {
        if( isAllowed( c ) )
        {
          sb.append( c );
        }
      }
      super.insertString( offs, sb.toString(), a );
    }
  }
}
