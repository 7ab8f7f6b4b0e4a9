/*
 * Wraps a given JCalendar in a transparent popup menu that gives the calendar keyboard focus once
 * the popup is shown and hides the popup on Escape. The constructor stores the calendar before
 * building the layout, because both the layout and the key binding read that field.
 */
package com.elnovio.studio.util.calendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class CalendarPopup extends JPopupMenu
{
  private JCalendar _calendar;

  public CalendarPopup( JCalendar calendar )
  {
    _calendar = calendar;
    initLayout();
  }

  @Override
  public void show( Component c, int iX, int iY )
  {
    // The focus request is queued to run on a later event, after the popup's own show processing
    // has finished.
    super.show( c, iX, iY );
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        _calendar.requestFocus();
      }
    } );
  }

  protected void initLayout()
  {
    setOpaque( false );

    JPanel pane = new JPanel();
    pane.setLayout( new BorderLayout() );
    pane.add( "Center", _calendar );

    // Escape is bound on the calendar's maps, so the binding works while focus is anywhere inside
    // the calendar.
    mapKeystrokes();
    add( pane );
  }

  void mapKeystrokes()
  {
    // Any action key the calendar already binds to Escape is reused, so its existing action is
    // replaced rather than a second binding added; "Cancel" is registered only when no binding
    // exists.
    Object key = _calendar.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).get( KeyStroke.getKeyStroke(
      KeyEvent.VK_ESCAPE, 0 ) );
    if( key == null )
    {
      key = "Cancel";
      _calendar.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), key );
    }
    _calendar.getActionMap().put( key,
      new AbstractAction()
      {
        public void actionPerformed( ActionEvent e )
        {
          // This hides the enclosing popup, not the calendar.
          setVisible( false );
        }
      } );
  }
}
