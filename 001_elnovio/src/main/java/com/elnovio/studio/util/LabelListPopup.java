/*
 * Builds a popup whose body is either a scrolling list of the given items or, for an empty list,
 * only the empty text under the title. Choosing an item by click or Enter hides the popup first
 * and then sends a ChangeEvent, whose source is the chosen item, to each listener added with
 * addNodeChangeListener. Nothing is sent when no item is selected.
 */
package com.elnovio.studio.util;

import com.elnovio.studio.api.shell.ILabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A popup with a title and a list of items, labels shown by name and icon. Clicking an item, or Enter, closes the popup and
 * tells the listeners, with the item as the event source. An empty list shows the empty text.
 */
public class LabelListPopup extends JPopupMenu
{
  private final JList<Object> _list;
  private final EventListenerList _listeners = new EventListenerList();

  public LabelListPopup( String strTitle, List<?> items, String strEmptyText )
  {
    setLayout( new BorderLayout() );
    JLabel title = new JLabel( strTitle );
    title.setBorder( BorderFactory.createEmptyBorder( 2, 4, 2, 4 ) );
    add( title, BorderLayout.NORTH );
    _list = new JList<Object>( items.toArray() );
    // The list is created before this check, so _list is never null in setVisible or choose,
    // though for an empty list it is never added to the popup.
    if( items.isEmpty() )
    {
      add( new JLabel( strEmptyText ), BorderLayout.CENTER );
      return;
    }
    // Preselecting the first item lets Enter choose it without any arrow key first.
    _list.setSelectedIndex( 0 );
    // Labels show by their display name and icon.
    _list.setCellRenderer( new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
      {
        super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
        // Values that are not labels keep the default renderer's toString text.
        if( value instanceof ILabel )
        {
          setText( ((ILabel)value).getDisplayName() );
          setIcon( ((ILabel)value).getIcon( 0 ) );
        }
        return this;
      }
    } );
    _list.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        choose();
      }
    } );
    _list.addKeyListener( new KeyAdapter()
    {
      public void keyPressed( KeyEvent e )
      {
        if( e.getKeyCode() == KeyEvent.VK_ENTER )
        {
          choose();
        }
      }
    } );
    add( new JScrollPane( _list ), BorderLayout.CENTER );
  }

  public void addNodeChangeListener( ChangeListener l )
  {
    _listeners.add( ChangeListener.class, l );
  }

  private void choose()
  {
    Object value = _list.getSelectedValue();
    // Hiding before notifying means the listeners run with the popup already closed.
    setVisible( false );
    if( value != null )
    {
      ChangeEvent e = new ChangeEvent( value );
      for( ChangeListener l : _listeners.getListeners( ChangeListener.class ) )
      {
        l.stateChanged( e );
      }
    }
  }

  public void setVisible( boolean b )
  {
    super.setVisible( b );
    if( b )
    {
      // Focus goes to the list so its Enter key listener receives the key presses.
      _list.requestFocusInWindow();
    }
  }
}
