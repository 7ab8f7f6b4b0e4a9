/*
 * Base class for one process's endpoint on the shared DatagramServer port. start makes sure a
 * server is running, binds a socket on a free local port, starts a daemon thread that passes each
 * incoming datagram to receiveMessage, and sends REGISTER-CLIENT so the server records that port.
 * sendMessage sends text to the server, which forwards it to the other clients. stop, sendMessage
 * and message handling all lock this object, so a message is never handled while a send or a stop
 * is in progress.
 */
package com.elnovio.studio.pcf.server;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public abstract class LocalDatagramClient {

  public static final String LOCAL_DATAGRAM_CLIENT_THREAD = "LocalDatagramClientThread";
  private DatagramSocket _socket;
  private Thread _readThread;

  private int _port = -1;
  private InetAddress _serverAddr;
  /**
   * Reserved text the client sends to register itself; sendMessage refuses it.
   */
  static final String REGISTER_CLIENT = "REGISTER-CLIENT";
  private boolean _isRunning = true;

  public LocalDatagramClient( int port ) {
    try {
      _port = port;
      _serverAddr = InetAddress.getByName( "localhost" );
    } catch( UnknownHostException e ) {
      throw new RuntimeException( e );
    }
  }

  public void start() {
    debug("Starting");
    DatagramServer.ensureLocalServerOnPort( _port );
    try {
      // No port is given, so the system picks a free one; the server learns it from the source
      // port of the registration datagram.
      _socket = new DatagramSocket();
      debug("Started on port"+_socket.getLocalPort());
      _readThread = new DatagramClientServerThread(LOCAL_DATAGRAM_CLIENT_THREAD, new Runnable() {
        @Override
        public void run() {
          while( isRunning() ) {
            DatagramPacket p = new DatagramPacket( new byte[1024], 0, 1024 );
            try {
              _socket.receive( p );
              synchronized( LocalDatagramClient.this ) {
                receiveMessageInner( new String( p.getData(), 0, p.getLength(), "UTF-8" ) );
              }
            } catch( SocketException e ) {
              // stop closes the socket before it clears the flag, but isRunning waits for the lock
              // that stop holds, so a receive cut short by stop sees false and the loop ends.
              if (isRunning() ) {
                throw new RuntimeException( e );
              }
              else {
                // DM has been stopped - ignore and exit cleanly
              }
            } catch( IOException e ) {
              throw new RuntimeException( e );
            }
          }
        }
      } );
      _readThread.setDaemon( true );
      _readThread.start();
      registerClient();
    } catch( SocketException e ) {
      throw new RuntimeException( e );
    }
  }

  private void receiveMessageInner( String s ) {
    debug("received message "+s);
    receiveMessage( s );
  }

  public abstract void receiveMessage( String message );

  private void registerClient() {
    final InetAddress address = _serverAddr;
    final int port = _port;
    sendImpl( REGISTER_CLIENT, address, port );
  }

  private synchronized boolean isRunning() {
    return _isRunning;
  }

  public synchronized void stop() {
    debug("Stopping");
    _socket.close();
    _isRunning = false;
  }

  public synchronized void sendMessage( String message ) {
    // After stop, messages are dropped without any error.
    if( isRunning() ) {
      if( REGISTER_CLIENT.equals( message ) ) {
        throw new IllegalArgumentException( "Cannot send message " +
                                            message +
                                            "because it has special meaning to the DatagramServer" );
      }

      debug("sending message " + message);

      final InetAddress address = _serverAddr;
      final int port = _port;
      sendImpl( message, address, port );
    }
  }

  private void sendImpl( String message, InetAddress address, int port ) {
    // The server check runs before each send, so if the process holding the server port has
    // exited, this process starts a new server, which reloads the recorded clients from the file.
    DatagramServer.ensureLocalServerOnPort( _port );
    try {
      byte[] bytes = message.toString().getBytes( "UTF-8" );
      DatagramPacket p = new DatagramPacket( bytes, bytes.length, address, port );
      _socket.send( p );
    } catch( Exception e ) {
      ExceptionHandling.rethrowUnignorableExceptions( e );
      throw ExceptionHandling.wrapAsRuntimeException( e );
    }
  }

  private static void debug(String s ) {
    if( DatagramServer.DEBUG ) {
      System.out.println("[LocalDatagramClient] - "+s);
    }
  }
}
