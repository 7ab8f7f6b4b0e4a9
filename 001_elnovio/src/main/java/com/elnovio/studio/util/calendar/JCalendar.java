/*
 * A calendar panel built around one shared date. MonthGroup holds rows times cols Month views, and
 * each shows the month _iOffset months after that date. The arrow buttons, arrow keys, Enter and
 * day clicks all change the date through setDate, which also puts the day of month into the
 * selection model and repaints. pick additionally fires an action event. Month views derive
 * everything they paint from getDate, so each keeps no state beyond its offset.
 */
package com.elnovio.studio.util.calendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;

/**
 * A calendar of rows x cols months. The arrows page through the months, clicking a day (or Enter
 * on it) picks it and notifies the action listeners; the arrow keys move the day.
 */
public class JCalendar extends JPanel
{
  private final Calendar _date;
  private final ListSelectionModel _selection;
  private final CalendarRenderer _headerRenderer;
  private final CalendarRenderer _cellRenderer;
  private final MonthGroup _group;
  private final EventListenerList _listeners = new EventListenerList();

  public JCalendar( Calendar date, int iRows, int iCols, ListSelectionModel selection,
                    CalendarRenderer headerRenderer, CalendarRenderer cellRenderer )
  {
    super( new BorderLayout() );
    // The clone here and the one in getDate keep callers' Calendar objects apart from _date.
    _date = (Calendar)date.clone();
    _selection = selection;
    _headerRenderer = headerRenderer;
    _cellRenderer = cellRenderer;
    _group = new MonthGroup( iRows, iCols );
    JButton prev = new JButton( "<" );
    prev.addActionListener( e -> addMonths( -1 ) );
    JButton next = new JButton( ">" );
    next.addActionListener( e -> addMonths( 1 ) );
    prev.setFocusable( false );
    next.setFocusable( false );
    JPanel nav = new JPanel( new BorderLayout() );
    nav.add( prev, BorderLayout.WEST );
    nav.add( next, BorderLayout.EAST );
    add( nav, BorderLayout.NORTH );
    add( _group, BorderLayout.CENTER );
    setDate( date );
  }

  public Calendar getDate()
  {
    return (Calendar)_date.clone();
  }

  public void setDate( Calendar date )
  {
    _date.setTimeInMillis( date.getTimeInMillis() );
    // The selection index is the day of month (1 to 31), not a zero-based cell.
    _selection.setSelectionInterval( _date.get( Calendar.DAY_OF_MONTH ), _date.get( Calendar.DAY_OF_MONTH ) );
    repaint();
  }

  public MonthGroup getGroup()
  {
    return _group;
  }

  public void addActionListener( ActionListener l )
  {
    _listeners.add( ActionListener.class, l );
  }

  private void addMonths( int iMonths )
  {
    Calendar date = getDate();
    // Calendar.add clamps the day, so January 31 plus one month lands on the last day of February.
    date.add( Calendar.MONTH, iMonths );
    setDate( date );
  }

  private void pick( Calendar date )
  {
    setDate( date );
    ActionEvent e = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "date" );
    // Listeners are called after the date is set, so they can read the new value with getDate.
    for( ActionListener l : _listeners.getListeners( ActionListener.class ) )
    {
      l.actionPerformed( e );
    }
  }

  /**
   * The months on show, the first being the month of the current date.
   */
  public class MonthGroup extends JPanel
  {
    private final Month[] _months;
    private int _iActive;

    MonthGroup( int iRows, int iCols )
    {
      super( new GridLayout( iRows, iCols, 4, 4 ) );
      // The grid fills row by row, and index i is also the month's offset from the current date.
      _months = new Month[iRows * iCols];
      for( int i = 0; i < _months.length; i++ )
      {
        _months[i] = new Month( i );
        add( _months[i] );
      }
    }

    public void setActiveMonth( int i )
    {
      _iActive = i;
    }

    public Component getActiveMonth()
    {
      return _months[_iActive];
    }
  }

  /**
   * One month: a title row, a row of weekday names and up to six weeks of days.
   */
  private class Month extends JComponent
  {
    private static final int CELL_W = 19;
    private static final int CELL_H = 18;
    private final int _iOffset;

    Month( int iOffset )
    {
      _iOffset = iOffset;
      setFocusable( true );
      addMouseListener( new MouseAdapter()
      {
        public void mousePressed( MouseEvent e )
        {
          requestFocusInWindow();
          // Rows 0 and 1 hold the title and weekday names, so day rows start at 0. For example, a
          // click at (45, 60) gives row 1, column 2 and cell 9.
          int iRow = e.getY() / CELL_H - 2;
          int iCol = e.getX() / CELL_W;
          Calendar day = dayAt( iRow * 7 + iCol );
          // The checks reject the header and clicks past the seventh column. dayAt already returns
          // null for cells outside the month.
          if( iRow >= 0 && iCol < 7 && day != null )
          {
            pick( day );
          }
        }
      } );
      addKeyListener( new KeyAdapter()
      {
        public void keyPressed( KeyEvent e )
        {
          // Pairs of key code and day delta, with Up and Down moving a week. Moving past the
          // month's edge shifts what every Month shows.
          int[] delta = {KeyEvent.VK_LEFT, -1, KeyEvent.VK_RIGHT, 1, KeyEvent.VK_UP, -7, KeyEvent.VK_DOWN, 7};
          for( int i = 0; i < delta.length; i += 2 )
          {
            if( e.getKeyCode() == delta[i] )
            {
              Calendar date = getDate();
              date.add( Calendar.DAY_OF_MONTH, delta[i + 1] );
              setDate( date );
              e.consume();
            }
          }
          if( e.getKeyCode() == KeyEvent.VK_ENTER )
          {
            pick( getDate() );
            e.consume();
          }
        }
      } );
    }

    private Calendar firstOfMonth()
    {
      Calendar first = getDate();
      // Day 1 is set after the month is added, so the clamp that add applies to a late day does
      // not matter.
      first.add( Calendar.MONTH, _iOffset );
      first.set( Calendar.DAY_OF_MONTH, 1 );
      return first;
    }

    private Calendar dayAt( int iCell )
    {
      Calendar first = firstOfMonth();
      // The number of leading blanks is how many days the 1st falls after the week's first day.
      // With Sunday first and the 1st a Wednesday, (4 - 1 + 7) % 7 = 3, so cell 3 holds day 1.
      int iDay = iCell - ((first.get( Calendar.DAY_OF_WEEK ) - first.getFirstDayOfWeek() + 7) % 7) + 1;
      if( iDay < 1 || iDay > first.getActualMaximum( Calendar.DAY_OF_MONTH ) )
      {
        return null;
      }
      first.set( Calendar.DAY_OF_MONTH, iDay );
      return first;
    }

    public Dimension getPreferredSize()
    {
      // Eight rows: the title, the weekday names and six weeks. A 31-day month starting in the
      // week's last cell ends in cell 36, which is in the sixth week.
      return new Dimension( CELL_W * 7, CELL_H * 8 );
    }

    protected void paintComponent( Graphics g )
    {
      g.setColor( _cellRenderer.getBackdrop() );
      g.fillRect( 0, 0, getWidth(), getHeight() );
      Calendar first = firstOfMonth();
      String title = new DateFormatSymbols().getMonths()[first.get( Calendar.MONTH )] + " " + first.get( Calendar.YEAR );
      paintCell( g, _headerRenderer, title, 0, 0, CELL_W * 7, false );
      String[] names = new DateFormatSymbols().getShortWeekdays();
      for( int i = 0; i < 7; i++ )
      {
        // The weekday array runs from 1 (Sunday) to 7, so this rotates from the locale's first
        // day. With Monday first and i = 0, the index is (2 - 1 + 0) % 7 + 1 = 2.
        String name = names[(first.getFirstDayOfWeek() - 1 + i) % 7 + 1];
        paintCell( g, _headerRenderer, name.substring( 0, Math.min( 2, name.length() ) ), i * CELL_W, CELL_H, CELL_W, false );
      }
      // Six weeks of seven cells; cells outside the month stay blank.
      for( int iCell = 0; iCell < 42; iCell++ )
      {
        Calendar day = dayAt( iCell );
        if( day != null )
        {
          // Only offset 0 can show the selection, because the index is a bare day of month and
          // would match the same day in every month.
          boolean bSelected = _iOffset == 0 && _selection.isSelectedIndex( day.get( Calendar.DAY_OF_MONTH ) );
          paintCell( g, _cellRenderer, String.valueOf( day.get( Calendar.DAY_OF_MONTH ) ),
                     (iCell % 7) * CELL_W, (iCell / 7 + 2) * CELL_H, CELL_W, bSelected );
        }
      }
    }

    private void paintCell( Graphics g, CalendarRenderer renderer, String text, int x, int y, int w, boolean bSelected )
    {
      // The renderer's component is sized to the cell and painted into a clipped, translated
      // graphics copy; it is not added here. The focus look is requested only for the selected
      // cell of a focused month.
      Component c = renderer.getCalendarRendererComponent( this, text, bSelected, bSelected && hasFocus() );
      c.setBounds( 0, 0, w, CELL_H );
      Graphics cg = g.create( x, y, w, CELL_H );
      c.paint( cg );
      cg.dispose();
    }
  }
}
