/*
 * Serves commands that arrive in the remote test process by forwarding them to GWJUnitRunner's
 * static fireTestServer. sendCommand starts a whole new test run on the calling thread. print and
 * harnessException do nothing.
 */
package com.elnovio.studio.junit.execution;

import com.elnovio.studio.junit.IFireTestRemoteCallback;

import java.io.IOException;

class FireTestRemoteCallback implements IFireTestRemoteCallback
{
  public void print( String data ) {}
  public void harnessException( Throwable t ) {}
  public void shutdown() {
    try {
      GWJUnitRunner.fireTestServer.shutdown();
    } catch( IOException e ) {
      // The interface method declares no checked exception, so the IOException is wrapped.
      throw new RuntimeException( e );
    }
  }

  public boolean isRunning() {
    return GWJUnitRunner.fireTestServer.isRunning();
  }

  public void setRunning( boolean bRunning ) {
    GWJUnitRunner.fireTestServer.setRunning( bRunning );
  }

  public void sendCommand( String[] args ) {
    GWJUnitRunner.kickOffGWJUnitRunner( args );
  }
}
