/*
 * Combo box that carries a test id and has subclasses map items to and from strings, so a test can
 * select an item by its text through setValue.
 */
package com.elnovio.studio.firetest;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

public abstract class FireTestAwareJComboBox extends JComboBox
{
  private final String _fireId;

  public FireTestAwareJComboBox( String fireId )
  {
    _fireId = fireId;
  }

  public String getTestId()
  {
    return _fireId;
  }

  /**
   * Claims only left-button release events; presses, other buttons and non-mouse events return
   * false.
   */
  public boolean handlesEvent( AWTEvent event )
  {
    if( event instanceof MouseEvent )
    {
      MouseEvent me = (MouseEvent)event;
      if( me.getID() == MouseEvent.MOUSE_RELEASED && me.getButton() == MouseEvent.BUTTON1 )
      {
        return true;
      }
    }
    return false;
  }

  protected abstract String getStringRepresentationOfValue( Object item );

  protected abstract Object getValueFromStringRepresentation( String value );

  /**
   * The subclass turns the text back into an item, which is then selected the normal JComboBox
   * way.
   */
  public void setValue( String value )
  {
    Object objectToSelect = getValueFromStringRepresentation( value );
    setSelectedItem( objectToSelect );
  }

}
