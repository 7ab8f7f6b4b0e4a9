/*
 * Puts a guard in front of each of the three DocumentFilter edits: remove, insert and replace. The
 * subclass's matching pre-method gets the same arguments first. Only a true result passes the edit
 * on to the default filter, which applies it through the bypass. A false result drops the edit
 * without an exception.
 */
package com.elnovio.studio.intellitext;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that asks a pre-method before each edit; an edit goes through only when its
 * pre-method returns true.
 */
public abstract class FilteredDocumentFilter
  extends DocumentFilter
{
  public abstract boolean preRemove( DocumentFilter.FilterBypass fb, int offset, int length );

  public abstract boolean preInsert( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr );

  public abstract boolean preReplace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs );

  /**
   * The pre-methods are handed the bypass, so a subclass can change the document itself and return
   * false to keep the original edit out.
   */
  public void remove( DocumentFilter.FilterBypass fb, int offset, int length ) throws BadLocationException
  {
    if( preRemove( fb, offset, length ) )
    {
      super.remove( fb, offset, length );
    }
  }

  public void insertString( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr ) throws BadLocationException
  {
    if( preInsert( fb, offset, string, attr ) )
    {
      super.insertString( fb, offset, string, attr );
    }
  }

  public void replace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException
  {
    if( preReplace( fb, offset, length, text, attrs ) )
    {
      super.replace( fb, offset, length, text, attrs );
    }
  }
}
