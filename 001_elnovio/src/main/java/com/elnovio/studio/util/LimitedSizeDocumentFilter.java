package com.elnovio.studio.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a document at or below a maximum length; text that would go past it is cut off and the
 * user hears a beep.
 */
public class LimitedSizeDocumentFilter extends DocumentFilter
{
  private final int _iMaxLength;

  public LimitedSizeDocumentFilter( int iMaxLength )
  {
    _iMaxLength = iMaxLength;
  }

  public void insertString( FilterBypass fb, int offset, String string, AttributeSet attr ) throws BadLocationException
  {
    replace( fb, offset, 0, string, attr );
  }

  public void replace( FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException
  {
    if( text == null )
    {
      text = "";
    }
    int iRoom = _iMaxLength - (fb.getDocument().getLength() - length);
    if( text.length() > iRoom )
    {
      text = text.substring( 0, Math.max( 0, iRoom ) );
      Toolkit.getDefaultToolkit().beep();
    }
    super.replace( fb, offset, length, text, attrs );
  }
}
