package com.elnovio.studio.editor;

import com.elnovio.studio.IValuePopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Popup with a labelled text field. Enter hides the popup and passes the typed text to the node
 * change listeners as the event's source.
 */
public class StringPopup extends JPopupMenu implements IValuePopup
{
  private JTextField _field;
  private JTextComponent _editor;
  private List<ChangeListener> _nodeChangeListeners = new ArrayList<ChangeListener>();

  public StringPopup( String strValue, String strLabel, JTextComponent editor )
  {
    _editor = editor;
    setLayout( new BorderLayout( 3, 0 ) );
    setBorder( BorderFactory.createCompoundBorder( getBorder(), BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) ) );
    add( new JLabel( strLabel ), BorderLayout.WEST );
    _field = new JTextField( strValue, 15 );
    _field.selectAll();
    _field.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        setVisible( false );
        for( ChangeListener l : new ArrayList<ChangeListener>( _nodeChangeListeners ) )
        {
          l.stateChanged( new ChangeEvent( _field.getText() ) );
        }
      }
    } );
    add( _field, BorderLayout.CENTER );
  }

  public void show( Component invoker, int x, int y )
  {
    super.show( invoker, x, y );
    _field.requestFocusInWindow();
    // Asked again once the event that opened the popup is done, since that may move focus back.
    java.awt.EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        _field.requestFocusInWindow();
      }
    } );
  }

  public void addNodeChangeListener( ChangeListener l )
  {
    _nodeChangeListeners.add( l );
  }
}
