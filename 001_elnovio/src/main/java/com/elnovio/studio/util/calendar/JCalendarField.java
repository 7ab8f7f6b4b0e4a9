/*
 * A masked text field for a date, optionally with a time, sits beside a drop-down arrow that opens
 * a month calendar in a popup. A strict SimpleDateFormat chosen at construction parses and formats
 * the text; getValue strips mask placeholders before parsing, and normalize rewrites parseable
 * text into canonical form when focus is lost. Opening the popup builds a fresh JCalendar seeded
 * from the field's parsed value and registers this panel as its listener. Picking a date calls
 * actionPerformed, which writes the formatted date into the field, closes the popup and returns
 * focus. When the field is not editable, clicking it opens the calendar and focus highlights it.
 */
package com.elnovio.studio.util.calendar;

import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.MaskFormatter;

/**
 * @see JFormattedTextField
 */
public class JCalendarField extends JPanel implements ActionListener
{
  /**
   * <p>Define the current format for a date value. The value of this property is a String and is the format you
   * would typically see in a component such as a JFormattedTextField.</p>
   *
   * @see SimpleDateFormat
   */
  public static final String FORMAT_DATE = "MM/dd/yy";
  /**
   * Each mask matches its pattern position by position: '#' accepts a digit and 'U' upper-cases a
   * letter for the AM/PM marker.
   */
  public static final String FORMAT_DATETIME = "MM/dd/yy hh:mm a";
  public static final String MASK_DATE = "##/##/##";
  public static final String MASK_DATETIME = "##/##/## ##:## UU";
  protected DateFormat _formatter;
  protected BasicArrowButton _calendarButton;
  protected JCalendar _calendar;
  protected CalendarPopup _popup;
  protected JFormattedTextField _field;
  /**
   * This holds the last date written through setField, and is null after the field is cleared.
   */
  protected Calendar _date;
  protected SimpleDateFormat _dateFormat;

  public JCalendarField()
  {
    this( null, true );
  }

  public JCalendarField( Calendar date, boolean bEditable )
  {
    this( date, bEditable, true );
  }

  public JCalendarField( Calendar date, boolean bEditable, boolean bShowTime )
  {
    setLayout( new BorderLayout() );

    try
    {
      _dateFormat = new SimpleDateFormat( bShowTime ? FORMAT_DATETIME : FORMAT_DATE );
      // With strict parsing, text such as 13/45/24 fails instead of rolling over into a later
      // month.
      _dateFormat.setLenient( false ); //force strict date parsing

      MaskFormatter mask = new MaskFormatter( bShowTime ? MASK_DATETIME : MASK_DATE );
      // Unfilled positions show '_', which getValue, getValueString and normalize strip before
      // use.
      mask.setPlaceholderCharacter( '_' );

      _field = new JFormattedTextField( mask );
      // COMMIT makes the field commit valid text to its value when focus leaves it.
      _field.setFocusLostBehavior( JFormattedTextField.COMMIT );
    }
    catch( ParseException e )
    {
      StudioFrame.handleUncaughtException(e);
    }
    add( "Center", _field );

    _field.setEditable( bEditable );
    // normalize when losing focus
    _field.addFocusListener( new FocusAdapter()
    {
      public void focusLost( FocusEvent e )
      {
        normalize();
      }
    } );

    // In read-only mode the field behaves like a button: focus highlights it and a click opens the
    // calendar.
    if( !bEditable )
    {
      // change colors on focus gained, put them back on focus lost
      _field.addFocusListener( new FocusListener()
      {
        public void focusGained( FocusEvent e )
        {
          _field.setBackground( UIManager.getColor( "textHighlight" ) );
          _field.setForeground( UIManager.getColor( "textHighlightText" ) );
          _field.repaint();
        }

        public void focusLost( FocusEvent e )
        {
          normalize();
          _field.setBackground( DesktopColor.window() );
          _field.setForeground( UIManager.getColor( "windowText" ) );
          _field.repaint();
        }
      } );
      // allow text field to act like a button
      _field.addMouseListener( new MouseAdapter()
      {
        public void mouseClicked( MouseEvent e )
        {
          // A click is ignored while the panel is disabled.
          if( isEnabled() )
          {
            showCalendar();
          }
        }
      } );
    }

    // The field's own border moves to the panel so it frames both the text and the arrow; the
    // field then keeps only an empty border with 10 pixels on the right.
    setBorder( _field.getBorder() );
    _field.setBorder( null );
    _field.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 10 ) ); //leave room for arrow button?

    _calendarButton = new BasicArrowButton( BasicArrowButton.SOUTH )
    {
      //force button to be square
      public Dimension getPreferredSize()
      {
        // The button is as tall as the field's preferred height and equally wide.
        Dimension dim = super.getPreferredSize();
        dim.height = _field.getPreferredSize().height;
        dim.width = dim.height;
        return dim;
      }

      public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }
    };
    _calendarButton.addActionListener( this );
    add( "East", _calendarButton );

    // This first calendar uses the given date or now; showCalendar replaces it with a new instance
    // each time the popup opens.
    _calendar = new JCalendar( (date != null) ? (date) : (Calendar.getInstance()), 1, 1, new DefaultListSelectionModel(),
      new SimpleCalendarRenderer( true ), new SimpleCalendarRenderer( false ) );

    _popup = new CalendarPopup( _calendar );

    if( date != null )
    {
      setField( date );
    }
  }

  public void actionPerformed( ActionEvent e )
  {
    // The button toggles the popup, and the calendar reports a chosen date.
    if( e.getSource() == _calendarButton )
    {
      showCalendar();
    }
    if( e.getSource() == _calendar )
    {
      setField( _calendar.getDate() );
      // close the popup calendar
      _popup.setVisible( false );
      _field.requestFocusInWindow();

      // send a mouse-press event to the root pane for this component
      StudioUtilities.rootPaneForComponent( this ).dispatchEvent( new MouseEvent( this, MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(), 0, 3, 3, 1, false ) );
    }
  }

  public void showCalendar()
  {
    getRootPane().setDefaultButton( null ); // avoid Enter-key problems
    // A second call while the popup is open just closes it.
    if( !_popup.isVisible() )
    {
      // initialize _calendar to the value in the field, or the current date, if null
      Calendar cal = Calendar.getInstance();
      Date date = getValue();
      if( date != null )
      {
        cal.setTime( date );
      }
      // The old calendar and popup are discarded and rebuilt, so each opening starts from the
      // field's current text and has this panel as its listener.
      _popup.remove( _calendar );
      _calendar = new JCalendar( cal, 1, 1, new DefaultListSelectionModel(), new SimpleCalendarRenderer( true ),
        new SimpleCalendarRenderer( false ) );
      _calendar.addActionListener( this );
      _popup = new CalendarPopup( _calendar );
      // The popup opens at the panel's left edge, directly below it.
      _popup.show( this, 0, getSize().height );
      _calendar.getGroup().setActiveMonth( 0 );
    }
    else
    {
      _popup.setVisible( false );
      _field.requestFocus();
    }
  }

  public void requestFocus()
  {
    _field.requestFocus();
  }

  protected void setField( Calendar date )
  {
    // A null date clears the field; otherwise the text follows the pattern, for example 03/07/24
    // 02:05 PM when the time is shown.
    _date = date;
    Object value = (_date != null) ? (_dateFormat.format( _date.getTime() )) : null;
    _field.setValue( value );
  }

  public void setDate( Calendar date )
  {
    // The calendar falls back to now for null, while the field itself is cleared.
    _calendar.setDate( (date != null) ? (date) : (Calendar.getInstance()) );
    setField( date );
  }

  public Calendar getDate()
  {
    String strDate = _field.getText();
    // Empty text and text that does not parse both give null.
    if( (strDate != null) && (strDate.length() > 0) )
    {
      // first convert to Date from formatted value, then to Calendar
      Date date = getValue();
      if( date != null )
      {
        Calendar cal = Calendar.getInstance();
        cal.setTime( date );
        return cal;
      }
    }
    return null;
  }

  public Date getValue()
  {
    try
    {
      // Each '_' is deleted in place, and i-- re-checks the same index so runs of placeholders are
      // fully removed; all placeholders leave "//", which fails the strict parse and returns null.
      StringBuffer strb = new StringBuffer( _field.getText() );
      for( int i = 0; i < strb.length(); i++ )
      {
        if( strb.charAt( i ) == '_' )
        {
          strb.deleteCharAt( i-- );
        }
      }
      return _dateFormat.parse( strb.toString() );
    }
    catch( ParseException pe )
    {
      return null;
    }
  }

  /**
   * This applies the same placeholder stripping but returns the raw text without parsing it; null
   * is returned only when nothing but placeholders remains.
   */
  public String getValueString()
  {
    StringBuffer strb = new StringBuffer( _field.getText() );
    for( int i = 0; i < strb.length(); i++ )
    {
      if( strb.charAt( i ) == '_' )
      {
        strb.deleteCharAt( i-- );
      }
    }
    if( strb.length() == 0 )
    {
      return null;
    }
    return strb.toString();
  }

  /**
   * The date is converted with the default time zone and locale; null clears the field.
   */
  public void updateValue( Date date )
  {
    if( date != null )
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime( date );
      setField( cal );
    }
    else
    {
      setField( null );
    }
  }

  public void setCalendar( JCalendar calendar )
  {
    // Only the reference changes; the popup is not rebuilt until showCalendar replaces both.
    _calendar = calendar;
  }

  public JCalendar getCalendar()
  {
    return _calendar;
  }

  public JFormattedTextField getTextField()
  {
    return _field;
  }

  public BasicArrowButton getCalendarButton()
  {
    return _calendarButton;
  }

  public void setDateFormat( DateFormat formatter )
  {
    _formatter = formatter;
  }

  /**
   * The text is stripped, parsed and reformatted, and it is replaced only when the canonical form
   * differs; incomplete or invalid text is left as typed.
   */
  public void normalize()
  {
    try
    {
      StringBuffer strb = new StringBuffer( _field.getText() );
      for( int i = 0; i < strb.length(); i++ )
      {
        if( strb.charAt( i ) == '_' )
        {
          strb.deleteCharAt( i-- );
        }
      }

      String strNormalized = _dateFormat.format( _dateFormat.parse( strb.toString() ) );
      if( !_field.getText().equals( strNormalized ) )
      {
        _field.setText( strNormalized );
      }

    }
    catch( ParseException pe )
    {
      // incomplete date or bad format... ignore
    }
  }

  public void setEnabled( boolean enabled )
  {
    // Enabled state is passed on to the field, the calendar and the popup.
    super.setEnabled( enabled );
    _field.setEnabled( enabled );
    _calendar.setEnabled( enabled );
    _popup.setEnabled( enabled );
  }
}
