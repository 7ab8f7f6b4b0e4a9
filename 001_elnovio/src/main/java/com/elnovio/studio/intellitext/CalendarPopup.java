/*
 * Drop-down calendar shown under a text editor to pick a date. The CalendarModel holds the current
 * date: setValue and refresh push it into the JCalendar, and typing in the editor re-parses the
 * text through the model and moves the calendar. A click, or Enter, Space or Tab in the editor,
 * formats the chosen date with the project locale's short pattern. That text goes out through
 * fireNodeChanged as the source of a ChangeEvent, and the popup hides. Listeners are created in
 * initLayout, which the constructor runs before registerListeners can use them.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.util.ShallowBevelBorder;
import com.elnovio.studio.util.calendar.JCalendar;
import com.elnovio.studio.util.calendar.SimpleCalendarRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;

public class CalendarPopup extends AbstractPopup {
   // Members

   private JCalendar _calendar;
   private CalendarModel _model;
   private EditorKeyListener _editorKeyListener;
   private UndoableEditListener _docListener;

   // Construction

   public CalendarPopup(JTextComponent editor, CalendarModel model)
   {
      super(editor);
      _model = model;
      // _model must be assigned first, because initLayout reads its date to seed the calendar.
      initLayout();
   }

   public void setValue(Object value) {
     Calendar cal = Calendar.getInstance();
     // A null value leaves the calendar on the current time, while the model still stores null.
     if(value!=null) {
       cal.setTime((Date)value);
     }
     _calendar.setDate(cal);
     _model.setDate((Date)value);
   }

   public CalendarModel getModel()
   {
      return _model;
   }

   // Implementation

   protected void initLayout()
   {
     setOpaque( false );
     setDoubleBuffered(true);

     JPanel pane = new JPanel( new BorderLayout() );
     Calendar cal = Calendar.getInstance();
     if(_model.getDate()!=null) {
       cal.setTime(_model.getDate());
     }
     // The calendar starts at the model's date, or at the current time when that is null.
     _calendar = new JCalendar( cal, 1, 1, new DefaultListSelectionModel(), new SimpleCalendarRenderer(true), new SimpleCalendarRenderer( false ) );

     _calendar.setBorder( new ShallowBevelBorder( BevelBorder.RAISED ) );
     _calendar.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e) {
         Date date = _calendar.getDate().getTime();
         GWLocale locale = ProjectProperties.getInstance().getLocale();
         String format = locale.getDateFormat().getShort();
         SimpleDateFormat dateFormat = new SimpleDateFormat(format);
         String dateAsText = dateFormat.format(date);
         // The formatted text, not the Date, is the event source, so listeners receive the same
         // string the model would display.
         fireNodeChanged(new ChangeEvent(dateAsText));
         setVisible(false);
       }
     });
     pane.add( _calendar, BorderLayout.CENTER );
     add( pane );

     // The key listener is created even without an editor, but the document listener exists only
     // when there is one.
     _editorKeyListener = new EditorKeyListener();

     if(getEditor() != null)
     {
        _editorKeyListener = new EditorKeyListener();
        _docListener = new UndoableEditListener()
        {
           public void undoableEditHappened(UndoableEditEvent e)
           {
              // Every undoable edit in the editor's document re-parses the text, so the calendar
              // follows what is typed.
              filterDisplay();
           }
        };
     }
   }

    public void setVisible( boolean bVisible )
  {
    super.setVisible( bVisible );
    if( bVisible )
    {
      // Focus is requested two event-queue turns later, after events queued by the show have run,
      // so the active month grid gets keyboard focus.
      EventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          EventQueue.invokeLater( new Runnable()
          {
            public void run()
            {
              _calendar.getGroup().getActiveMonth().requestFocus();
            }
          });
        }
      });
    }
  }

  public void refresh() {
    // getFilteredModel returns the same model, so this only reassigns it; the calendar moves only
    // when the model holds a date.
    _model = (CalendarModel)_model.getFilteredModel(_model.getFilterPrefix());
    Calendar cal = Calendar.getInstance();
    if(_model.getDate()!=null) {
      cal.setTime(_model.getDate());
      _calendar.setDate(cal);
    }
    revalidate();
    repaint();
  }

  protected void registerListeners()
   {
     // Unregistering first keeps a repeated call from adding the same listeners twice.
     unregisterListeners();

     getEditor().addKeyListener( _editorKeyListener );
     getEditor().getDocument().addUndoableEditListener( _docListener );
   }

   protected void unregisterListeners()
   {
      getEditor().getDocument().removeUndoableEditListener( _docListener );
      getEditor().removeKeyListener( _editorKeyListener );
   }

   protected String filterDisplay()
   {
      String strPrefix = getEditor().getText();
      // Text that does not parse as a date leaves the calendar and model unchanged; the text is
      // returned either way.
      Date date = (Date)_model.parseElement(strPrefix);
      if(date!=null) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        _calendar.setDate(cal);
        _model.setDate(date);
        _calendar.revalidate();
        _calendar.repaint();
      }
      return strPrefix;
   }

   protected ListCellRenderer makeCellRenderer()
   {
      return new DefaultCellRenderer();
   }

   // Inner classes

   public class DefaultCellRenderer extends DefaultListCellRenderer
   {
      public Component getListCellRendererComponent( JList list, Object value, int modelIndex, boolean isSelected, boolean cellHasFocus )
      {
        // List cells show values formatted with the model's short date pattern.
        String text = _model.getDisplayText( value );
        return super.getListCellRendererComponent( list, text, modelIndex, isSelected, cellHasFocus );
      }
   }

   /**
    * Handles navigation, selection and escape keys typed in the editor while the popup is shown.
    */
   class EditorKeyListener extends KeyAdapter
   {
      public void keyPressed( KeyEvent e )
      {
        // Arrow and page keys are consumed so the editor does not act on them while the popup is
        // shown.
        if( e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_KP_UP ||
            e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_KP_LEFT )
        {
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_DOWN ||
            e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_KP_RIGHT )
        {
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_PAGE_UP )
        {
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
        {
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode()== KeyEvent.VK_SPACE || e.getKeyCode()== KeyEvent.VK_TAB)
        {
          // The calendar's current selection is committed, not the editor text.
          java.util.Calendar calendar = _calendar.getDate();
          // Enter, Space and Tab commit using the project locale's short format, as on click.
          String format = ProjectProperties.getInstance().getLocale().getDateFormat().getShort();
          fireNodeChanged(new ChangeEvent( new SimpleDateFormat( format ).format(calendar.getTime())));
          setVisible( false );
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
        {
          // Escape hides the popup without firing a change, leaving the editor text as it is.
          setVisible( false );
          e.consume();
        }
      }
   }
}
