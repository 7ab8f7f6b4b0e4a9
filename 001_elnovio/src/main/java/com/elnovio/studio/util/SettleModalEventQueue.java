package com.elnovio.studio.util;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;

/**
 * Dispatches every event already waiting in the AWT queue, so that work queued by earlier events
 * (layout, repaint, dialogs coming up) has happened when run returns.
 */
public class SettleModalEventQueue extends ModalEventQueue
{
  private static final SettleModalEventQueue INSTANCE = new SettleModalEventQueue();

  public static SettleModalEventQueue instance()
  {
    return INSTANCE;
  }

  private SettleModalEventQueue()
  {
    super( new IModalHandler()
    {
      public boolean isModal()
      {
        return Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null;
      }
    } );
  }

  /**
   * Off the event thread this waits until the event thread has worked through what is queued.
   */
  public void run()
  {
    if( EventQueue.isDispatchThread() )
    {
      super.run();
      return;
    }
    try
    {
      EventQueue.invokeAndWait( new Runnable()
      {
        public void run()
        {
        }
      } );
    }
    catch( InterruptedException e )
    {
      Thread.currentThread().interrupt();
    }
    catch( InvocationTargetException e )
    {
      throw new RuntimeException( e.getCause() );
    }
  }
}
