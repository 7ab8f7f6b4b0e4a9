/*
 * Passes popup-trigger presses and releases to the context menu handler along with the owning
 * editor, the click position and the clicked component.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.intellitext.IContextMenuHandler;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that shows the context menu of an editor on the platform's popup trigger.
 */
public class PopupHandler<E> extends MouseAdapter
{
  protected final E _owner;
  private final IContextMenuHandler<E> _contextMenuHandler;

  public PopupHandler( E editor, IContextMenuHandler<E> contextMenuHandler )
  {
    _owner = editor;
    _contextMenuHandler = contextMenuHandler;
  }

  public void mousePressed( MouseEvent e )
  {
    // Both press and release are checked because platforms differ in which of the two reports the
    // popup trigger.
    if( e.isPopupTrigger() )
    {
      handleRightClick( e.getX(), e.getY(), e.getComponent() );
    }
  }

  public void mouseReleased( MouseEvent e )
  {
    if( e.isPopupTrigger() )
    {
      handleRightClick( e.getX(), e.getY(), e.getComponent() );
    }
  }

  protected void handleRightClick( int x, int y, Component component )
  {
    // Without a handler, the click is ignored.
    if( _contextMenuHandler != null )
    {
      _contextMenuHandler.displayContextMenu( _owner, x, y, component );
    }
  }
}
