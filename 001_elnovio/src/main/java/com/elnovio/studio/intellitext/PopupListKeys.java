package com.elnovio.studio.intellitext;

import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * The keys of a popup's list, typed where the focus stays while the popup shows: Up and Down move
 * the selection and keep it in view, Enter chooses the selected value and Escape hides the popup.
 */
public class PopupListKeys
{
  public static void handle( KeyEvent e, JList<?> list, JPopupMenu popup, Runnable choose )
  {
    int iIndex = list.getSelectedIndex();
    switch( e.getKeyCode() )
    {
      case KeyEvent.VK_ENTER:
        e.consume();
        choose.run();
        break;
      case KeyEvent.VK_ESCAPE:
        e.consume();
        popup.setVisible( false );
        break;
      case KeyEvent.VK_DOWN:
        e.consume();
        list.setSelectedIndex( Math.min( iIndex + 1, list.getModel().getSize() - 1 ) );
        list.ensureIndexIsVisible( list.getSelectedIndex() );
        break;
      case KeyEvent.VK_UP:
        e.consume();
        list.setSelectedIndex( Math.max( iIndex - 1, 0 ) );
        list.ensureIndexIsVisible( list.getSelectedIndex() );
        break;
    }
  }
}
