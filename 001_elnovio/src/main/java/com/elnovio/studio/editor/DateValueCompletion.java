/*
 * Offers a calendar popup wherever Gosu code expects a Date. canResolve accepts a parse exception
 * when its expected type is assignable to Date. resolve then opens a popup set to now and replaces
 * the word at the caret with the picked date in quotes. handleCompleteValue does the same for
 * value completion: it starts the popup at an existing date literal if one is under the caret. It
 * then inserts the result at the caret or replaces the current parsed location. Both paths put
 * focus back in the editor once a date is picked.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.util.TextComponentUtil;

import gw.config.CommonServices;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.expressions.ILiteralExpression;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DateValueCompletion extends AbstractParseExceptionResolver
{
  @Override
  public boolean canResolve( ParseException pe )
  {
    // The superclass check must pass before the expected type is looked at.
    if (!super.canResolve( pe ))
    {
      return false;
    }

    IType typesExpected = getExpectedType(pe);
    // A missing expected type counts as not resolvable.
    return (typesExpected != null && IJavaType.DATE.isAssignableFrom(typesExpected));
  }

  public void resolve(ParseException pe)
  {
    final CalendarPopup popup = new CalendarPopup(new Date(), getEditor());
    popup.addNodeChangeListener(
            new ChangeListener()
            {
              public void stateChanged(ChangeEvent e)
              {
                // The picked "yyyy-MM-dd" text is wrapped in double quotes so it goes in as a
                // string literal.
                TextComponentUtil.replaceWordAtCaretDynamic(getEditor(), "\"" + (e.getSource()).toString() + "\"",
                        getGosuEditor().getReplaceWordCallback(), false );
                getEditor().requestFocus();
                getGosuEditor().fixSwingFocusBugWhenPopupCloses();
                getEditor().repaint();//todo: is this necessary anymore?
              }
            });

    showValueCompletionPopup(popup, false);
  }

  @Override
  public boolean handleCompleteValue()
  {
    IType typeExpected = getTypeExpected();
    // Returns false without showing anything unless a Date-assignable type is expected.
    if(typeExpected == null)
    {
      return false;
    }
    if (!TypeSystem.get( Date.class ).isAssignableFrom( typeExpected ))
    {
      return false;
    }

    final IParseTree currentLocation = getDeepestLocationToComplete();

    // Check to see if current property is a date literal
    Date date = null;
    final IParsedElement element = currentLocation.getParsedElement();
    if( element instanceof ILiteralExpression )
    {
      // The literal's evaluated value is coerced to a Date; if that yields null, the popup falls
      // back to the current time below.
      date = (Date) CommonServices.getCoercionManager().convertValue( ((ILiteralExpression) element).evaluate(), TypeSystem.get( Date.class ) );
    }
    if( date == null )
      date = new Date();

    final CalendarPopup popup = new CalendarPopup( date, getEditor() );
    popup.addNodeChangeListener(
      new ChangeListener()
      {
        public void stateChanged( ChangeEvent e )
        {
          String str = "\"" + e.getSource().toString() + "\"";
          // At an argument position the text is inserted at the caret; otherwise it replaces the
          // parsed element found before the popup opened.
          if( isEditorAtPossibleArgPosition( currentLocation.getParsedElement(), getEditor() ) )
          {
            insertTextAtCaret( str );
          }
          else
          {
            getGosuEditor().replaceLocation( currentLocation, str );
          }
          getEditor().requestFocus();
          getGosuEditor().fixSwingFocusBugWhenPopupCloses();
          getEditor().repaint();//todo: is this necessary anymore?
        }
      } );

    showValueCompletionPopup( popup, true );

    // Returns true as soon as the popup is shown, before any date is picked.
    return true;
  }

}
