package com.elnovio.studio.util;

import java.awt.ActiveEvent;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Pumps the AWT event queue for as long as its handler says it is modal, so a caller on the event
 * thread can block until, say, a dialog closes while the UI keeps running. Off the event thread
 * it simply waits.
 */
public class ModalEventQueue implements Runnable
{
  private final IModalHandler _handler;

  public ModalEventQueue( IModalHandler handler )
  {
    _handler = handler;
  }

  /**
   * Modal for as long as the window shows.
   */
  public ModalEventQueue( final Window window )
  {
    this( new IModalHandler()
    {
      public boolean isModal()
      {
        return window.isVisible();
      }
    } );
  }

  public void run()
  {
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    while( _handler.isModal() )
    {
      try
      {
        if( !EventQueue.isDispatchThread() || queue.peekEvent() == null )
        {
          Thread.sleep( 10 );
          continue;
        }
        dispatchEvent( queue.getNextEvent() );
      }
      catch( InterruptedException e )
      {
        Thread.currentThread().interrupt();
        return;
      }
      catch( Throwable t )
      {
        handleUncaughtException( t );
      }
    }
  }

  protected void dispatchEvent( AWTEvent event )
  {
    Object source = event.getSource();
    if( event instanceof ActiveEvent )
    {
      ((ActiveEvent)event).dispatch();
    }
    else if( source instanceof Component )
    {
      ((Component)source).dispatchEvent( event );
    }
    else if( source instanceof MenuComponent )
    {
      ((MenuComponent)source).dispatchEvent( event );
    }
  }

  protected void handleUncaughtException( Throwable t )
  {
    t.printStackTrace();
  }
}
