/*
 * Names a thread and marks it daemon, so its loop never keeps the JVM alive.
 */
package com.elnovio.studio.pcf.server;

public class DatagramClientServerThread extends Thread {

  public DatagramClientServerThread( String name, Runnable runnable ) {
    super( runnable, name );
    setDaemon( true );
  }


}
