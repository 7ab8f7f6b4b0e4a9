package com.elnovio.studio.util;

import java.awt.Component;
import java.awt.EventQueue;

/**
 * Runs work on a background daemon thread so the UI does not freeze while it runs. A caller on the
 * event thread waits for the work with the wait cursor showing while the event queue keeps running,
 * so what it does next finds the work done (a disconnect before the next connect). Another thread,
 * such as the test runner's reader that answers the ending test process, goes on at once.
 */
public class BackgroundOperation
{
  private static final BackgroundOperation INSTANCE = new BackgroundOperation();

  public static BackgroundOperation instance()
  {
    return INSTANCE;
  }

  private BackgroundOperation()
  {
  }

  /**
   * Starts the runnable on its own thread; the event thread waits until it has finished, and so does
   * another thread with bWait set. A failure of the runnable stays on its thread.
   */
  public void doBackgroundOp( Runnable runnable, boolean bWait )
  {
    final Thread thread = new Thread( runnable, "BackgroundOperation" );
    thread.setDaemon( true );
    if( EventQueue.isDispatchThread() )
    {
      Component key = StudioUtilities.showWaitCursor( true );
      // The work starts once the events queued before it have run, so they find what the work
      // ends (a disconnect's session) as it was.
      EventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          thread.start();
        }
      } );
      new ModalEventQueue( new IModalHandler()
      {
        public boolean isModal()
        {
          return thread.getState() != Thread.State.TERMINATED;
        }
      } ).run();
      StudioUtilities.showWaitCursor( false, key );
    }
    else
    {
      thread.start();
      if( bWait )
      {
        try
        {
          thread.join();
        }
        catch( InterruptedException e )
        {
          Thread.currentThread().interrupt();
        }
      }
    }
  }
}
