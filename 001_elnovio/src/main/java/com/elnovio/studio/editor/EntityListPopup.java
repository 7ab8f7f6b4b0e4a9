/*
 * Offers a popup menu whose single Search item opens a QueryDialog for a given entity type. When
 * the dialog returns a selection, a ChangeEvent is queued whose source is Gosu object-literal text
 * naming that entity. Listeners are notified later on the AWT event queue, most recently added
 * first. Showing the popup clears the global keyboard focus owner.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.IValuePopup;
import com.elnovio.studio.StudioDisplayKeys;

import gw.lang.reflect.IType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class EntityListPopup extends JPopupMenu implements IValuePopup
{
  private EventListenerList _nodeListenerList;
  /**
   * Passed to the QueryDialog, and its relative name starts every literal built by
   * makeObjectLiteral.
   */
  private IType _classEntity;

  public EntityListPopup(IType classEntity)
  {
    _nodeListenerList = new EventListenerList();
    _classEntity = classEntity;
    initLayout();
  }

  protected void initLayout()
  {
    // 'S' is the item's mnemonic.
    JMenuItem btnSearch = new JMenuItem( StudioDisplayKeys.instance().resolve( "EntityListPopup.Search___" ), 'S' );
    btnSearch.addActionListener(
      new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          QueryDialog dlg = new QueryDialog(_classEntity);
          dlg.setVisible( true );
          // The selection is read as soon as setVisible returns; a null selection fires nothing.
          QueryDialog.Selection selection = dlg.getSelection();
          if(selection != null)
          {
            fireNodeChanged( _nodeListenerList, new ChangeEvent( makeObjectLiteral(selection) ));
          }
        }
      } );
    add( btnSearch );
  }

  public void setVisible(boolean bVisible)
    {
      super.setVisible(bVisible);

      if(bVisible)
      {
        // Only showing clears the focus owner; hiding leaves focus alone.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
      }
    }

  public void show( Component invoker, int nX, int nY )
  {
    super.show( invoker, nX, nY );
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
    // Walks the alternating class/listener pairs from the end, so the last listener added is
    // notified first.
    for( int i = listeners.length - 2; i >= 0; i -= 2 )
    {
      if( listeners[i] == ChangeListener.class )
      {
        ((ChangeListener)listeners[i + 1]).stateChanged( e );
      }
    }
  }

  class EditorKeyListener extends KeyAdapter
  {
    public void keyPressed( KeyEvent e )
    {
      // Up/left select the previous row, down/right the next one, ESCAPE closes the popup
      if( e.getKeyCode() == KeyEvent.VK_UP ||
          e.getKeyCode() == KeyEvent.VK_KP_UP ||
          e.getKeyCode() == KeyEvent.VK_LEFT ||
          e.getKeyCode() == KeyEvent.VK_KP_LEFT )
      {
        // The row action is looked up by name in this popup's ActionMap and invoked with the popup
        // as its source.
        Action selectPrevious = getActionMap().get("selectPreviousRow");
        selectPrevious.actionPerformed( new ActionEvent( EntityListPopup.this, 0, "selectPreviousRow" ) );
        e.consume();
      }
      else if( e.getKeyCode() == KeyEvent.VK_DOWN ||
               e.getKeyCode() == KeyEvent.VK_KP_DOWN ||
               e.getKeyCode() == KeyEvent.VK_RIGHT ||
               e.getKeyCode() == KeyEvent.VK_KP_RIGHT )
      {
        Action selectNext = getActionMap().get("selectNextRow");
        selectNext.actionPerformed( new ActionEvent( EntityListPopup.this, 0, "selectNextRow" ) );
        e.consume();
      }
      else if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
      {
        setVisible( false );
        e.consume();
      }
    }
  }
  
  protected String makeObjectLiteral(QueryDialog.Selection selection)
  {
    return 
      _classEntity.getRelativeName() + "( \"" + 
      selection._key.getPublicId() +
      ( selection._strDetail == null || selection._strDetail.length() == 0
        ? "\" )"
        :  "\" /* " + selection._strDetail + " */ )" );
  }
}
