/*
 * Offers a popup of activity patterns when the type expected at a parse error or completion point
 * is an activity pattern type, then writes the chosen pattern into the editor. resolve starts from
 * a parse error and needs a server connection, because building the popup model queries the
 * server. It decides where the text goes only when a pattern is picked. handleCompleteValue
 * captures the location first, preselects the current value when it is a literal, and later
 * replaces that captured location. Both paths return focus to the editor and repaint it after
 * inserting.
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.domain.activity.ActivityPatternBase;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.ListPopup;
import com.elnovio.studio.remote.RemoteConnectionManager;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ServerCommunicationException;
import com.elnovio.studio.util.TextComponentUtil;

import gw.config.CommonServices;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.expressions.IObjectLiteralExpression;
import gw.lang.reflect.IType;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

public class ActivityPatternValueCompletion extends AbstractParseExceptionResolver
{
  @Override
  public boolean canResolve( ParseException pe )
  {
    if( !super.canResolve( pe ) )
    {
      return false;
    }

    IType typeExpected = getExpectedType( pe );
    // The expected type only has to be assignable to the activity pattern base type, so subtypes
    // qualify; a null expected type is rejected.
    return typeExpected != null && ActivityPatternBase.TYPE.get().isAssignableFrom( typeExpected );
  }


  public void resolve( ParseException pe )
  {
    if( !RemoteConnectionManager.instance().isConnected() )
    {
      MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "ActivityPatternValueCompletion.Studio_must_be_conn", new String[0] ) );
      return;
    }

    final ListPopup popup;
    try
    {
      // Building the model fetches the patterns from the server, which is why a communication
      // error can surface here.
      popup = new ListPopup( getEditor(), new ActivityPatternPopupListModel() );
    }
    catch( ServerCommunicationException ex )
    {
      // If the patterns cannot be fetched, the error is shown and the resolution ends without a popup.
      MessageDisplay.displayError( ex.getMessage() );
      return;
    }

    popup.addNodeChangeListener( new ChangeListener()
    {
      public void stateChanged( ChangeEvent e )
      {
        // The location is looked up when a pattern is chosen, not when the popup opens.
        IParseTree parseTree = getDeepestLocationToComplete();
        try
        {
          // Clamps the read to the end of the document: with offset 10, length 30 and a
          // 25-character document, only 15 characters are read. With no parse tree the text is
          // empty, so the caret branch is taken.
          String textAtDeepestLocation = parseTree == null ? "" : getEditor().getDocument().getText( parseTree.getOffset(), Math.min( parseTree.getLength(), getEditor().getDocument().getLength() - parseTree.getOffset() ) );
          if( textAtDeepestLocation.startsWith( "ActivityPattern(" ) )
          {
            // an existing ActivityPattern expression, replace it at its location, i.e. offset and length
            getEditor().getDocument().remove( parseTree.getOffset(), parseTree.getLength() );
            getEditor().getDocument().insertString( parseTree.getOffset(), (String)e.getSource(), null );
          }
          else if( parseTree == null || isEditorAtPossibleArgPosition( parseTree.getParsedElement(), getEditor() ) )
          {
            // this is an argument, i.e. insert the new text at the caret
            insertTextAtCaret( e.getSource().toString() );
          }
          else
          {
            // replace just the word at the caret
            TextComponentUtil.replaceWordAtCaretDynamic( ActivityPatternValueCompletion.this.getEditor(), (String)e.getSource(), getGosuEditor().getReplaceWordCallback(), false );
          }
        }
        catch( BadLocationException e1 )
        {
          // A bad offset ends the selection with an unchecked exception, so the focus and repaint
          // steps below do not run.
          throw new RuntimeException( e1 );
        }
        getEditor().requestFocus();
        getGosuEditor().fixSwingFocusBugWhenPopupCloses();
        getEditor().repaint();
      }
    } );
    showValueCompletionPopup( popup, true );
  }


  public boolean handleCompleteValue()
  {
    IType typeExpected = getTypeExpected();
    if( typeExpected == null )
    {
      return false;
    }
    if( !ActivityPatternBase.TYPE.get().isAssignableFrom( typeExpected ) )
    {
      return false;
    }

    final IParseTree currentLocation = getDeepestLocationToComplete();
    final ListPopup popup = new ListPopup( getEditor(), new ActivityPatternPopupListModel() );
    Object value = null;
    // Only an object literal is evaluated and coerced to the expected type; if the coercion yields
    // null, nothing is preselected.
    IParsedElement element = currentLocation == null ? null : currentLocation.getParsedElement();
    if( element instanceof IObjectLiteralExpression )
    {
      value = CommonServices.getCoercionManager().convertValue( ((IObjectLiteralExpression)element).evaluate(), typeExpected );
    }
    if( value != null )
    {
      popup.setValue( value );
    }
    
    popup.addNodeChangeListener( new ChangeListener()
    {
      public void stateChanged( ChangeEvent e )
      {
        if( currentLocation == null )
        {
          insertTextAtCaret( e.getSource().toString() );
        }
        else
        {
          // Replaces the location that was captured before the popup was shown.
          getGosuEditor().replaceLocation( currentLocation, (String)e.getSource() );
        }
        getEditor().requestFocus();
        getGosuEditor().fixSwingFocusBugWhenPopupCloses();
        getEditor().repaint();
      }
    } );
    showValueCompletionPopup( popup, true );

    // Returning true tells the caller that this completer has taken over, whatever the user later
    // picks.
    return true;
  }
}
