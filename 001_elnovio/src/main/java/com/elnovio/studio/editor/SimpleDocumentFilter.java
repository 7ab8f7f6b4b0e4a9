package com.elnovio.studio.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A document filter that lets an edit through only when acceptEdit agrees. Subclasses decide,
 * e.g. by checking characters or by asking the user to open the resource for edit. A removal is
 * offered to acceptEdit with null text.
 */
public class SimpleDocumentFilter extends DocumentFilter
{
  public boolean acceptEdit( String insertedText )
  {
    return true;
  }

  /**
   * Whether acceptEdit is asking the user right now.
   */
  protected boolean isPromptingForEdit()
  {
    return false;
  }

  /**
   * Whether the user accepted the last prompt acceptEdit showed.
   */
  protected boolean wasLastPromptAccepted()
  {
    return true;
  }

  public void insertString( FilterBypass fb, int offset, String string, AttributeSet attr ) throws BadLocationException
  {
    if( acceptEdit( string ) )
    {
      super.insertString( fb, offset, string, attr );
    }
  }

  public void replace( FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException
  {
    if( acceptEdit( text ) )
    {
      super.replace( fb, offset, length, text, attrs );
    }
  }

  public void remove( FilterBypass fb, int offset, int length ) throws BadLocationException
  {
    if( acceptEdit( null ) )
    {
      super.remove( fb, offset, length );
    }
  }
}
