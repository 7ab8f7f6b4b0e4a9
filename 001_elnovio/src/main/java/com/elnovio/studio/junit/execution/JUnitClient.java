/*
 * Calls a remote callback interface over a localhost socket. getProxy builds a dynamic proxy once,
 * and each method call on it goes to call(). call() connects on demand, writes service, method,
 * parameter types and arguments as four UTF strings, then blocks for one UTF reply.
 * isConnectionActive probes the link with a real print call. A print stream built over this client
 * can carry process output to the other side.
 */
package com.elnovio.studio.junit.execution;

import com.elnovio.studio.junit.ITestCallback;
import com.elnovio.studio.util.RemoteServiceProxy;

import gw.lang.debugger.RemoteServiceProtocolHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class JUnitClient<T extends ITestCallback>
{
  private final int _clientPort;
  private final Class<T> _callbackInterface;
  /**
   * Built lazily along with _handler, so close() needs getProxy to have run first.
   */
  private T _callback;
  private PrintStream _printStream;
  private JUnitRemoteServiceProtocolHandler _handler;

  public JUnitClient( int clientPort, Class<T> callbackInterface )
  {
    _clientPort = clientPort;
    _callbackInterface = callbackInterface;
  }

  public T getProxy()
  {
    if( _callback == null ) {
      _handler = new JUnitRemoteServiceProtocolHandler();
      _callback = (T)RemoteServiceProxy.constructRemoteServiceProxy(
        _callbackInterface, "", _handler );
    }
    return _callback;
  }

  public boolean isConnectionActive()
  {
    try {
      // The probe is a real call, so the far side receives the text "1". Any throwable, including
      // a refused connection, counts as inactive.
      getProxy().print("1");
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

  public PrintStream getPrintStream()
  {
    if( _printStream == null ) {
      // Created once and cached, so every caller shares the same stream.
      _printStream = new JUnitClientPrintStream( this );
    }
    return _printStream;
  }

  public void close()
  {
    _handler.close();
  }

  public int getPort()
  {
    return _clientPort;
  }

  private class JUnitRemoteServiceProtocolHandler implements RemoteServiceProtocolHandler
  {
    private DataOutputStream _outStream;
    private DataInputStream _inStream;
    private Socket _socket;

    /**
     * Synchronized so concurrent calls cannot interleave their requests and replies on the one
     * socket.
     */
    public synchronized String call( String strSessionId, String strService,
                                     String strMethod, String strParamTypes, String strArgs ) throws Exception
    {
      // Reconnects when there is no socket yet or the last one was closed or half shut down. A
      // call after close() therefore opens a new connection.
      if( _socket == null || _socket.isClosed() || _socket.isInputShutdown() || _socket.isOutputShutdown() ) {
        _socket = new Socket( "localhost", _clientPort );
        _inStream = new DataInputStream( new BufferedInputStream( _socket.getInputStream() ) );
        _outStream = new DataOutputStream( new BufferedOutputStream( _socket.getOutputStream() ) );
      }

      // The request is these four strings in this order; the receiving side must read them the
      // same way.
      _outStream.writeUTF( strService );
      _outStream.writeUTF( strMethod );
      _outStream.writeUTF( strParamTypes );
      _outStream.writeUTF( strArgs );
      // The output is buffered, so without a flush the request would stay local and readUTF would
      // block.
      _outStream.flush();

      String retValue = _inStream.readUTF();
      // This marker in the reply is turned into a Java null.
      if( "<__NULL__>".equals( retValue ) ) {
        retValue = null;
      }
      return retValue;
    }

    public void close()
    {
      if( _socket == null ) {
        return;
      }
      // Nested finally blocks make sure the socket and output stream are still closed when an
      // earlier step throws. Each IOException is rethrown unchecked.
      try {
        try {
          _inStream.close();
          _outStream.flush();
        } catch( IOException e ) {
          throw new RuntimeException( e );
        }
      } finally {
        try {
          _socket.close();
        } catch( IOException e ) {
          throw new RuntimeException( e );
        } finally {
          try {
            _outStream.close();
          } catch( IOException e ) {
            throw new RuntimeException( e );
          }
        }
      }
    }
  }

}
