package com.elnovio.studio.editor;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.IType;

import java.awt.Rectangle;

import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Base of the value completions of a Gosu editor: where a parse error expects a value of some
 * type, a popup offers values of that type and inserts the chosen one.
 */
public abstract class AbstractParseExceptionResolver implements IParseExceptionResolver, IValueCompletionHandler
{
  private GosuEditor _gosuEditor;

  public void setGosuEditor( GosuEditor gosuEditor )
  {
    _gosuEditor = gosuEditor;
  }

  public GosuEditor getGosuEditor()
  {
    return _gosuEditor;
  }

  public JTextComponent getEditor()
  {
    return _gosuEditor.getEditor();
  }

  /**
   * Only errors of an editable editor that expect a type can be resolved.
   */
  public boolean canResolve( ParseException pe )
  {
    return _gosuEditor != null && getEditor().isEditable() && getExpectedType( pe ) != null;
  }

  protected IType getExpectedType( ParseException pe )
  {
    return pe == null ? null : pe.getExpectedType();
  }

  /**
   * The type expected by the parse error at the caret, or null.
   */
  protected IType getTypeExpected()
  {
    ParseResultsException pre = _gosuEditor.getParseResultsException();
    if( pre == null )
    {
      return null;
    }
    int iCaret = getEditor().getCaretPosition();
    for( IParseIssue issue : pre.getParseExceptions() )
    {
      if( issue instanceof ParseException && issue.getTokenStart() <= iCaret && iCaret <= issue.getTokenEnd() + 1 )
      {
        return getExpectedType( (ParseException)issue );
      }
    }
    return null;
  }

  /**
   * The location before the caret whose value is to be completed.
   */
  protected IParseTree getDeepestLocationToComplete()
  {
    IParseTree location = _gosuEditor.getDeepestLocationAtCaret();
    if( location == null && getEditor().getCaretPosition() > 0 )
    {
      int iCaret = getEditor().getCaretPosition();
      getEditor().setCaretPosition( iCaret - 1 );
      location = _gosuEditor.getDeepestLocationAtCaret();
      getEditor().setCaretPosition( iCaret );
    }
    return location;
  }

  /**
   * True where a new argument could start: the character before the caret is an opening paren, a
   * comma, an operator or blank, rather than part of the element.
   */
  protected boolean isEditorAtPossibleArgPosition( IParsedElement element, JTextComponent editor )
  {
    int iCaret = editor.getCaretPosition();
    if( element == null || iCaret == 0 )
    {
      return true;
    }
    try
    {
      char c = editor.getDocument().getText( iCaret - 1, 1 ).charAt( 0 );
      return c == '(' || c == ',' || c == '=' || c == '>' || c == '<' || Character.isWhitespace( c );
    }
    catch( BadLocationException e )
    {
      return true;
    }
  }

  protected void insertTextAtCaret( String str )
  {
    try
    {
      getEditor().getDocument().insertString( getEditor().getCaretPosition(), str, null );
    }
    catch( BadLocationException e )
    {
      throw new RuntimeException( e );
    }
  }

  /**
   * Shows the popup under the caret; it is the editor's open value popup until it closes.
   */
  protected void showValueCompletionPopup( final JPopupMenu popup, boolean bFocusEditor )
  {
    Rectangle r;
    try
    {
      r = getEditor().modelToView( getEditor().getCaretPosition() );
    }
    catch( BadLocationException e )
    {
      r = new Rectangle();
    }
    _gosuEditor._valuePopup = popup;
    popup.addPopupMenuListener( new javax.swing.event.PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible( javax.swing.event.PopupMenuEvent e )
      {
      }

      public void popupMenuWillBecomeInvisible( javax.swing.event.PopupMenuEvent e )
      {
        if( _gosuEditor._valuePopup == popup )
        {
          _gosuEditor._valuePopup = null;
        }
      }

      public void popupMenuCanceled( javax.swing.event.PopupMenuEvent e )
      {
      }
    } );
    popup.show( getEditor(), r == null ? 0 : r.x, r == null ? 0 : r.y + r.height );
    if( bFocusEditor )
    {
      getEditor().requestFocus();
    }
  }
}
