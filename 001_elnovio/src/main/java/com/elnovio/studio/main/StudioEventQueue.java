/*
 * Event queue that runs Studio's startup and then its own loop, treating every event as modal and
 * rate-limiting reports of uncaught exceptions.
 */
package com.elnovio.studio.main;

import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.IModalHandler;
import com.elnovio.studio.util.ModalEventQueue;

class StudioEventQueue extends ModalEventQueue
{
  private String[] _args;
  private long _lErrMsgTime;

  public StudioEventQueue( String[] args )
  {
    super( new ModalHandler() );
    _args = args;
  }

  public void run()
  {
    new Main( _args );
    super.run();
  }

  @Override
  protected void handleUncaughtException( Throwable t )
  {
    // Reports only if more than 5000 ms passed since the last exception; the time updates even
    // when a report is suppressed, so after the first, errors 3 s apart stay silent.
    if( System.currentTimeMillis() - _lErrMsgTime > 5000 )
    {
      StudioFrame.handleUncaughtException( t );
    }
    _lErrMsgTime = System.currentTimeMillis();
  }

  private static class ModalHandler implements IModalHandler
  {
    public boolean isModal()
    {
      return true;
    }
  }
}
