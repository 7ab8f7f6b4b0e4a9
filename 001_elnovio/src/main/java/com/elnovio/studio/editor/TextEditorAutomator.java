/*
 * Drives a TextEditor for automation by editing its document directly, and turns Swing location
 * errors into AutomationFailureException so callers see a single failure type.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.automation.AutomationFailureException;

import javax.swing.text.BadLocationException;

public class TextEditorAutomator implements ITextEditorAutomator
{
  private TextEditor _textEditor;

  public TextEditorAutomator( TextEditor textEditor )
  {
    _textEditor = textEditor;
  }

  public void setCaretPosition( int position )
  {
    _textEditor.setCaretPosition( position );
  }

  public void insertTextAtCaret( String string )
  {
    try
    {
      // Inserts at the current caret position with no attributes.
      _textEditor.getDocument().insertString( _textEditor.getCaretPosition(), string, null );
    }
    catch( BadLocationException e )
    {
      throw new AutomationFailureException( "Unable to insert text into editor", e );
    }
  }

  public void setText( String text )
  {
    try
    {
      // Replaces the whole content in two document edits, a remove and then an insert, so document
      // listeners see both. On an empty document the remove is a zero-length edit that changes
      // nothing.
      _textEditor.getDocument().remove( 0, _textEditor.getDocument().getLength() );
      _textEditor.getDocument().insertString( 0, text, null );
    }
    catch( BadLocationException e )
    {
      throw new AutomationFailureException( "Unable to set text in editor", e );
    }
  }

  public String getText()
  {
    return _textEditor.getText();
  }
}
