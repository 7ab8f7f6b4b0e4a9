/*
 * Shows a calendar in a popup menu so the user can pick a date, and reports the pick to
 * ChangeListeners as a "yyyy-MM-dd" string carried as the ChangeEvent source. A date is picked by
 * the calendar's own action or, when an editor is supplied, by ENTER, SPACE or TAB typed into that
 * editor. Either way the event is fired later on the AWT event queue and the popup hides. While
 * the popup is visible, a key listener and an undoable-edit listener are attached to the editor
 * and its document. Hiding the popup detaches them and gives focus back to the editor.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.IValuePopup;
import com.elnovio.studio.util.ShallowBevelBorder;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.calendar.JCalendar;
import com.elnovio.studio.util.calendar.SimpleCalendarRenderer;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;

public class CalendarPopup extends JPopupMenu implements IValuePopup
{
  /**
   * The popup's only child; the calendar sits in its BorderLayout center.
   */
  private JPanel _pane;
  private JCalendar _calendar;
  /**
   * Holds the listeners added through addNodeChangeListener; every firing path, including
   * selectDate, notifies this one list.
   */
  private EventListenerList _nodeListenerList;

  /**
   * May be null; then initLayout creates no key or document listener and setVisible does nothing
   * beyond showing or hiding.
   */
  private JTextComponent _editor;
  /**
   * The starting date for the calendar; null makes the calendar start at the current time.
   */
  private Date _date;
  private EditorKeyListener _editorKeyListener;
  private UndoableEditListener _docListener;

  public CalendarPopup( Date date, JTextComponent editor)
  {
    _pane = new JPanel();
    _nodeListenerList = new EventListenerList();
    _date = date;
    // Both fields must be set before initLayout, which reads _date and _editor.
    _editor = editor;
    initLayout();
  }

  protected void initLayout()
  {
    setOpaque( false );
    setDoubleBuffered( true );
    _pane.setLayout( new BorderLayout() );
    Calendar cal = Calendar.getInstance();
    // Without a date the Calendar from getInstance keeps the current time.
    if(_date != null)
    {
      cal.setTime( _date );
    }
    _calendar = new JCalendar(
      cal, 1, 1, new DefaultListSelectionModel(),
      new SimpleCalendarRenderer( true ), new SimpleCalendarRenderer( false ) );
    _calendar.setBorder( new ShallowBevelBorder(BevelBorder.RAISED));
    _calendar.addActionListener(
      new ActionListener()
      {
        // A pick on the calendar formats its date, queues the event and hides the popup; because
        // firing goes through invokeLater, listeners run after the popup is already hidden.
        public void actionPerformed( ActionEvent e )
        {
          Calendar calendar = _calendar.getDate();
          fireNodeChanged( _nodeListenerList, new ChangeEvent( getPortableDateFormat(calendar)));
          setVisible( false );
        }
      } );
    _pane.add( "Center", _calendar );
    add( _pane );

    // Returning here leaves _editorKeyListener and _docListener null; the same _editor null check
    // in setVisible keeps them from being used.
    if(_editor == null)
    {
      return;
    }

    _editorKeyListener = new EditorKeyListener();
    // Any undoable edit to the editor's document while the popup is visible calls filterDisplay.
    _docListener = new UndoableEditListener()
    {
      public void undoableEditHappened( UndoableEditEvent e )
      {
        filterDisplay();
      }
    };
  }

  public void setVisible(boolean bVisible)
  {
    super.setVisible(bVisible);

    if(_editor == null)
    {
      return;
    }

    if(bVisible)
    {
      // Listeners are attached only while the popup is visible.
      registerListeners();
      StudioUtilities.removePopupBorder(this);
    }
    else
    {
      unregisterListeners();
      // reset the focus to the editor
      _editor.requestFocus();
    }
  }

  void registerListeners()
  {
    // Detaching first means a second setVisible(true) does not attach the same listeners twice,
    // since Swing's add methods keep duplicates.
    unregisterListeners();
    _editor.addKeyListener(_editorKeyListener);
    _editor.getDocument().addUndoableEditListener(_docListener);
  }

  void unregisterListeners()
  {
    // Removing a listener that is not attached is a no-op in Swing, so this is harmless before the
    // first registration.
    _editor.getDocument().removeUndoableEditListener(_docListener);
    _editor.removeKeyListener(_editorKeyListener);
  }

  void filterDisplay()
  {
  }

  public void addNodeChangeListener( ChangeListener l )
  {
    _nodeListenerList.add( ChangeListener.class, l );
  }

  public void removeNodeChangeListener( ChangeListener l )
  {
    _nodeListenerList.remove( ChangeListener.class, l );
  }

  protected void fireNodeChanged( final EventListenerList list, final ChangeEvent e )
  {
    // Deferred so that listeners run after the current event, such as a key press or calendar
    // action, has finished.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        fireNodeChangedNow( list, e );
      }
    } );
  }

  protected void fireNodeChangedNow( EventListenerList list, ChangeEvent e )
  {
    Object[] listeners = list.getListenerList();
    // EventListenerList stores class and listener in alternating slots; walking back from the end
    // in steps of two notifies the most recently added first, e.g. with A then B added the array
    // is [CL, A, CL, B], so i=2 calls B and i=0 calls A.
    for( int i = listeners.length - 2; i >= 0; i -= 2 )
    {
      if( listeners[i] == ChangeListener.class )
      {
        ((ChangeListener)listeners[i + 1]).stateChanged( e );
      }
    }
  }

  private String getPortableDateFormat( Calendar calendar )
  {
    Date date = calendar.getTime();
    return getPortableDateFormat( date );
  }

  private String getPortableDateFormat( Date date )
  {
    // A new formatter is made on each call; the result is a four-digit year, two-digit month and
    // two-digit day joined by hyphens.
    return new SimpleDateFormat( "yyyy-MM-dd" ).format( date );
  }

  public void selectDate( Date date )
  {
    // Fires the given date straight away without hiding the popup or reading the calendar.
    fireNodeChanged( _nodeListenerList, new ChangeEvent( getPortableDateFormat( date ) ) );
  }

  class EditorKeyListener extends KeyAdapter
  {
    /**
     * Attached to the editor, not the popup, so keys typed in the editor control the popup.
     */
    public void keyPressed( KeyEvent e )
    {
      // Swallow the arrow and page keys; ENTER, SPACE and TAB pick the current date,
      // ESCAPE closes the popup
      if( e.getKeyCode() == KeyEvent.VK_UP ||
          e.getKeyCode() == KeyEvent.VK_KP_UP ||
          e.getKeyCode() == KeyEvent.VK_LEFT ||
          e.getKeyCode() == KeyEvent.VK_KP_LEFT )
      {
        // Consumed so the text component ignores the key and the caret stays put while the popup
        // is open.
        e.consume();
      }
      else if( e.getKeyCode() == KeyEvent.VK_DOWN ||
               e.getKeyCode() == KeyEvent.VK_KP_DOWN ||
               e.getKeyCode() == KeyEvent.VK_RIGHT ||
               e.getKeyCode() == KeyEvent.VK_KP_RIGHT )
      {
        e.consume();
      }
      else if( e.getKeyCode() == KeyEvent.VK_PAGE_UP )
      {
        e.consume();
      }
      else if( e.getKeyCode() == KeyEvent.VK_PAGE_DOWN )
      {
        e.consume();
      }
      else if( (e.getKeyCode() == '\n') || (e.getKeyCode() == KeyEvent.VK_SPACE) || (e.getKeyCode() == KeyEvent.VK_TAB) )
      {
        Calendar calendar = _calendar.getDate();
        fireNodeChanged( _nodeListenerList, new ChangeEvent( getPortableDateFormat(calendar)));
        setVisible( false );
        e.consume();
      }
      else if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
      {
        // ESCAPE hides the popup without firing any event.
        setVisible( false );
        e.consume();
      }
    }
  }
}
