package com.elnovio.studio.editor;

import com.elnovio.studio.IValuePopup;
import com.elnovio.studio.intellitext.PopupListKeys;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Popup with a name field over a list of items. Typing narrows the list (after the wait time has
 * passed without another key); Enter or a double click chooses the selected item, which goes to
 * the node change listeners as the event's source.
 */
public abstract class AbstractGotoPopup<T> extends JPopupMenu implements IValuePopup
{
  protected JTextField _nameField;
  protected JList<T> _list;
  private final List<ChangeListener> _nodeChangeListeners = new ArrayList<ChangeListener>();
  private final Timer _editTimer;

  /**
   * @param bShowNameField whether the name field is shown for typing
   * @param bFilterOnEdit  whether edits of the name field call handleEdit
   */
  protected AbstractGotoPopup( int waitTime, int rowCount, String title, String strPrefix, boolean bShowNameField, boolean bFilterOnEdit )
  {
    setLayout( new BorderLayout() );
    setBorder( BorderFactory.createLineBorder( Color.gray ) );

    JLabel label = new JLabel( title );
    label.setBorder( BorderFactory.createEmptyBorder( 2, 3, 2, 3 ) );
    _nameField = new JTextField( strPrefix == null ? "" : strPrefix, 30 );
    JPanel north = new JPanel( new BorderLayout() );
    north.add( label, BorderLayout.NORTH );
    if( bShowNameField )
    {
      north.add( _nameField, BorderLayout.CENTER );
    }
    add( north, BorderLayout.NORTH );

    _list = new JList<T>();
    _list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    _list.setVisibleRowCount( rowCount );
    _list.setCellRenderer( constructCellRenderer() );
    _list.setModel( new ListModel<T>( initializeData() ) );
    add( new JScrollPane( _list ), BorderLayout.CENTER );

    _editTimer = new Timer( waitTime, new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        handleEdit();
      }
    } );
    _editTimer.setRepeats( false );
    if( bFilterOnEdit )
    {
      _nameField.getDocument().addDocumentListener( new DocumentListener()
      {
        public void insertUpdate( DocumentEvent e )
        {
          _editTimer.restart();
        }

        public void removeUpdate( DocumentEvent e )
        {
          _editTimer.restart();
        }

        public void changedUpdate( DocumentEvent e )
        {
        }
      } );
    }
    KeyAdapter keys = new KeyAdapter()
    {
      public void keyPressed( KeyEvent e )
      {
        handleKey( e );
      }
    };
    _nameField.addKeyListener( keys );
    _list.addKeyListener( keys );
    _list.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        if( e.getClickCount() == 2 )
        {
          chooseSelection();
        }
      }
    } );
  }

  /**
   * The items the list starts with.
   */
  protected abstract List<T> initializeData();

  /**
   * A model of the items matching the prefix.
   */
  protected abstract AbstractPopupListModel<T> reconstructModel( String prefix );

  protected abstract ListCellRenderer constructCellRenderer();

  /**
   * Called when the name field changed.
   */
  protected void handleEdit()
  {
    filterDisplay( _nameField.getText(), true );
  }

  /**
   * Shows the items matching the prefix with the first one selected; bRepack sizes a showing
   * popup to the new list.
   */
  protected void filterDisplay( String prefix, boolean bRepack )
  {
    _list.setModel( reconstructModel( prefix == null ? "" : prefix ) );
    if( _list.getModel().getSize() > 0 )
    {
      _list.setSelectedIndex( 0 );
    }
    if( bRepack && isVisible() )
    {
      // Packing a showing popup lays it out anew, which takes the focus from the name field.
      pack();
      _nameField.requestFocusInWindow();
    }
    _list.repaint();
  }

  public void show( Component invoker, int x, int y )
  {
    super.show( invoker, x, y );
    _nameField.requestFocusInWindow();
  }

  public void addNodeChangeListener( ChangeListener l )
  {
    _nodeChangeListeners.add( l );
  }

  private void handleKey( KeyEvent e )
  {
    PopupListKeys.handle( e, _list, this, this::chooseSelection );
  }

  private void chooseSelection()
  {
    T value = _list.getSelectedValue();
    setVisible( false );
    if( value != null )
    {
      for( ChangeListener l : new ArrayList<ChangeListener>( _nodeChangeListeners ) )
      {
        l.stateChanged( new ChangeEvent( value ) );
      }
    }
  }

  /**
   * The list model of a goto popup.
   */
  public static abstract class AbstractPopupListModel<T> extends AbstractListModel<T>
  {
    public abstract T getElementAt( int index );

    public abstract int getSize();
  }

  private static class ListModel<T> extends AbstractPopupListModel<T>
  {
    private final List<T> _items;

    ListModel( List<T> items )
    {
      _items = items == null ? new ArrayList<T>() : items;
    }

    public T getElementAt( int index )
    {
      return _items.get( index );
    }

    public int getSize()
    {
      return _items.size();
    }
  }
}
