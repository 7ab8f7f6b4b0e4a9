package com.elnovio.studio.util;

/**
 * Runs work on a background daemon thread so the UI does not wait for it.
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
   * Starts the runnable on its own thread; with bWait set, returns only once it has finished.
   */
  public void doBackgroundOp( Runnable runnable, boolean bWait )
  {
    Thread thread = new Thread( runnable, "BackgroundOperation" );
    thread.setDaemon( true );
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
