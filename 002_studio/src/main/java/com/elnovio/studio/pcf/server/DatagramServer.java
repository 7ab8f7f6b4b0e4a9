/*
 * Relays text datagrams between processes on one machine through a fixed localhost UDP port. The
 * first caller to find the port free binds it and starts a daemon read thread. Each datagram's
 * source port is recorded as a client, and the text is sent on to every other recorded client
 * whose port is still bound. Client ports are kept in memory and in a newline-separated file in
 * the temp directory, so a server started later picks up clients that registered with an earlier
 * one. Client ports found free again are dropped and the file is rewritten.
 */
package com.elnovio.studio.pcf.server;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A simple cross instance communication thingy.
 *
 */
class DatagramServer {

  public static final String DATAGRAM_SERVER_READ_THREAD = "DatagramServerReadThread";
  static boolean DEBUG = false;
  private DatagramSocket _socket;
  private Thread _readThread;
  private int _port = -1;
  /**
   * Source ports of the senders seen so far; after start returns, only the read thread reads or
   * changes this set.
   */
  private HashSet<Integer> _clients = new HashSet<Integer>();
  private File _clientFile;


  /**
   * Does nothing when the port cannot be bound, taking that to mean a server is already running in
   * some process.
   */
  public static void ensureLocalServerOnPort( int port ) {
    if( !isPortInUse(port) ) {
      debug("Starting DatagramServer on localhost:"+port);
      DatagramServer datagramServer = new DatagramServer( port );
      datagramServer.start();
    }
    else {
      debug("DatagramServer found running");
    }
  }

  /**
   * Probes the port by binding a socket and closing it at once; any IOException, such as a bind
   * failure, counts as in use, and a port that binds returns false.
   */
  private static boolean isPortInUse( int port ) {
    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket( port, InetAddress.getByName( "localhost" ) );
    } catch (IOException e ) {
      // (port is in use)
    } finally {
      if( socket != null ) {
        socket.close();
      }
    }
    //(port is in use if socket is null)
    return socket == null;
  }

  private DatagramServer( int port ) {
    _port = port;
  }

  /**
   * Reloads the client file before binding, so clients of an earlier server keep receiving
   * messages; a missing file is created empty.
   */
  public void start() {
    final File tempDir = new File( getTempDir() );
    _clientFile = new File( tempDir, "DatagramServerClients.ser");
    if( _clientFile.exists() ) {
      debug("DatagramServer client file exists");
      _clients = parseClientFile();
    }
    else {
      try {
        debug("DatagramServer client file does not exist, creating");
        //noinspection ResultOfMethodCallIgnored
        _clientFile.createNewFile();
      } catch( IOException e ) {
        throw new RuntimeException( e );
      }
    }
    try {
      try {
        _socket = new DatagramSocket( _port, InetAddress.getByName( "localhost" ) );
      } catch( UnknownHostException e ) {
        throw new RuntimeException( e );
      }
      _readThread = new DatagramClientServerThread(DATAGRAM_SERVER_READ_THREAD, new Runnable() {
        @Override
        public void run() {
          while( true ) {
            // A payload longer than 1024 bytes is cut to that size on receive.
            DatagramPacket p = new DatagramPacket( new byte[1024], 0, 1024 );
            try {
              _socket.receive( p );
              Integer port = p.getPort();
              if( !_clients.contains( port ) ) {
                // New client?
                debug( "New client registered : " + port );
                _clients.add( port );
                saveClientsFile();
              }
              _clients.add( port );
              // Every datagram is forwarded to the other clients, including the registration text
              // a new client sends.
              forwardMessage( port, new String( p.getData(), 0, p.getLength(), "UTF-8" ) );
            } catch( IOException e ) {
              // A receive error ends the read thread only once the socket is closed. Other errors,
              // such as one left by a client that has gone away, are skipped.
              if( _socket.isClosed() ) {
                throw new RuntimeException( e );
              }
              debug( "Receive error : " + e );
            }
          }
        }
      } );
      _readThread.setDaemon( true );
      _readThread.start();
    } catch( SocketException e ) {
      throw new RuntimeException( e );
    }
  }

  /**
   * Finds the system temp directory by creating a temp file, deleting it and taking its parent.
   */
  private String getTempDir() {
    try {
      File f = File.createTempFile("DatagramServer", "tmp");
      f.delete();
      return f.getParent();
    } catch( IOException e ) {
      throw new RuntimeException( e );
    }
  }

  /**
   * Rewrites the whole file with one port per line in set order; for example, clients 5001 and
   * 5002 give 5001 and 5002 on separate lines.
   */
  private void saveClientsFile() {
    StringBuilder sb = new StringBuilder();
    for( Integer client : _clients ) {
      sb.append(client).append("\n");
    }
    try {
      //noinspection ResultOfMethodCallIgnored
      _clientFile.getParentFile().mkdirs();
      Writer out = new OutputStreamWriter( new FileOutputStream( _clientFile ), "UTF-8" );
      try {
        out.write( sb.toString() );
      } finally {
        out.close();
      }
      debug("Saving client file :\n" +  sb.toString() );
    } catch( IOException e ) {
    }
  }

  /**
   * Each line must be a port number. A port is kept only if it is still bound by some process,
   * since a free port means its client has gone. A failure goes to
   * ExceptionHandling.rethrowUnignorableExceptions; if that call returns, the ports read so far
   * are returned.
   */
  private HashSet<Integer> parseClientFile() {
    final HashSet<Integer> hashSet = new HashSet<Integer>();
    try {
      String fileContents = getContent( _clientFile );
      debug( "Parsing client file :\n"+fileContents );
      final String[] strings = fileContents.split( "\n" );
      for( int i = 0; i < strings.length; i++ ) {
        final Integer clientPort = new Integer( strings[i] );
        if( isPortInUse( clientPort ) ) {
          //## Only add as a client if the port is still in use
          hashSet.add( clientPort );
        }
      }
    } catch( Exception e ) {
      ExceptionHandling.rethrowUnignorableExceptions( e );
    }

    return hashSet;
  }

  public static String getContent( File file ) throws IOException {
    try( Reader in = getFileReader(file) ) {
      return getContent(in);
    }
  }

  public static Reader getFileReader( File f ) throws FileNotFoundException {
    return getInputStreamReader(new FileInputStream(f));
  }

  public static Reader getInputStreamReader( InputStream in ) {
    return getInputStreamReader(in, "UTF-8");
  }

  public static Reader getInputStreamReader( InputStream in, String charset ) {
    try {
      return new InputStreamReader(in, charset);
    } catch( UnsupportedEncodingException ex ) {
      throw new RuntimeException( ex );
    }
  }

  /**
   * Reads the reader to its end and closes it even when reading fails.
   */
  public static String getContent( Reader in ) throws IOException {
    try {
      StringWriter sw = new StringWriter();
      copy( in, sw );
      return sw.toString();
    } finally {
      in.close();
    }
  }

  /**
   * Copies in 1024-char chunks until read returns -1, then flushes; out is left open.
   */
  public static void copy( Reader in, Writer out ) throws IOException {
    char[] buf = new char[1024];
    int count;
    while ( (count = in.read( buf )) >= 0) {
      out.write( buf, 0, count );
    }
    out.flush();
  }

  /**
   * Example: with clients 5001, 5002 and 5003, a message from 5002 goes to 5001 and 5003. If the
   * port of 5003 is free by then, 5003 is removed instead, and the file is saved once after the
   * loop.
   */
  private void forwardMessage( int originatingPort, String message ) {
    debug("forwarding message " + message );
    boolean removed = false;
    for( Iterator<Integer> it = _clients.iterator(); it.hasNext(); ) {
      int port = it.next();
      if( port == originatingPort ) {
        continue;
      }
      // A port that is free again belongs to a client that has gone away.
      if( !isPortInUse( port ) ) {
        debug( "Removing client : " + port );
        // Removing through the iterator lets the set shrink during the loop without a
        // ConcurrentModificationException.
        it.remove();
        removed = true;
        continue;
      }

      try {
        InetAddress address = InetAddress.getByName( "localhost" );
        sendImpl(message, address, port);
      } catch( UnknownHostException e ) {
        continue;
      }
    }
    if( removed ) {
      saveClientsFile();
    }
  }

  private void sendImpl( String message, InetAddress address, int port ) {
    try {
      debug("    forwarding message "+message+" to "+port);
      byte[] bytes = message.toString().getBytes( "UTF-8" );
      DatagramPacket p = new DatagramPacket( bytes, bytes.length, address, port );
      // Sent from the server socket, so every receiver sees the server port as the source.
      _socket.send( p );
    } catch( Exception e ) {
      ExceptionHandling.rethrowUnignorableExceptions( e );
      throw ExceptionHandling.wrapAsRuntimeException( e );
    }
  }

  private static void debug(String s ) {
    if( DEBUG ) {
      System.out.println("[DatagramServer] - "+s);
    }
  }
}
