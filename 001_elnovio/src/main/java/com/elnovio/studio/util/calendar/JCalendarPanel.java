/*
 * Holds a JCalendar inside a plain popup menu without showing any component of its own; callers
 * open it beside any component through showCalendar. The stored date seeds the calendar each time
 * the popup opens. Choosing a date only closes the popup, so callers read the choice with getDate,
 * which asks the calendar rather than the stored field.
 */
package com.elnovio.studio.util.calendar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class JCalendarPanel extends JPanel implements ActionListener
{
  protected DateFormat _formatter = DateFormat.getDateInstance( DateFormat.LONG );
  protected JCalendar _calendar;
  protected JPopupMenu _popup;
  protected Calendar _date;

  /**
   * Creates a panel for the current date
   */
  public JCalendarPanel()
  {
    this( Calendar.getInstance() );
  }

  /**
   * @param date the initial date, or null for the current date
   */
  public JCalendarPanel( Calendar date )
  {
    setLayout( new BorderLayout() );

    // A null date falls back to the current time.
    _date = (date != null) ? (date) : (Calendar.getInstance());
    _calendar = new JCalendar( _date, 1, 1, new DefaultListSelectionModel(), new SimpleCalendarRenderer( true ), new SimpleCalendarRenderer( false ) );
    _calendar.addActionListener( this );
    _popup = new JPopupMenu();
    _popup.add( _calendar );
  }

  public void requestFocus()
  {
    super.requestFocus();
  }

  /**
   * @param e fired by the calendar when a date is chosen
   */
  public void actionPerformed( ActionEvent e )
  {
    if( e.getSource() == _calendar )
    {
      _popup.setVisible( false );
    }
  }

  public void showCalendar( JComponent c, int iX, int iY )
  {
    // Each call toggles the popup: it opens when hidden and closes when shown.
    if( !_popup.isVisible() )
    {
      // The calendar is reset to the stored date, so a date picked earlier but never passed to
      // setDate is lost on reopening.
      _calendar.setDate( _date );
      _popup.show( c, iX, iY );
      _calendar.getGroup().setActiveMonth( 0 );
    }
    else
    {
      _popup.setVisible( false );
    }
  }

  public void setDate( Calendar date )
  {
    _date = (date != null) ? (date) : (Calendar.getInstance());
    _calendar.setDate( _date );
  }

  public Calendar getDate()
  {
    // This can differ from the stored date once the user has picked a day.
    return _calendar.getDate();
  }

  public void setCalendar( JCalendar calendar )
  {
    _calendar = calendar;
  }

  public JCalendar getCalendar()
  {
    return _calendar;
  }

  public void setDateFormat( DateFormat formatter )
  {
    _formatter = formatter;
  }
}
