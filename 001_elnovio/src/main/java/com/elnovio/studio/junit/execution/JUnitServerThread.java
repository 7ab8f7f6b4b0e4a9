/*
 * Runs a loopback TCP server on its own thread that serves request/response calls from one
 * test-runner client. start binds to a free port before the thread runs, so getPort is valid as
 * soon as start returns. run accepts a single connection and hands its streams to the inner
 * reader. The reader reads four UTF strings per request (service, method, parameter types,
 * argument values), passes them to the RPC adapter and writes the result back as one UTF string.
 * It stops when shutdown sets the flag or the client closes the stream. Failures are reported to
 * the callback's harnessException.
 */
package com.elnovio.studio.junit.execution;

import com.elnovio.studio.junit.ITestCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A server thread used to support communication with Gosu JUnit runners.
 *
 */
/*package*/ class JUnitServerThread<T extends ITestCallback> extends Thread
{
  private ServerSocket _server;
  private T _callback;
  private boolean _shutdown;

  public JUnitServerThread(T tc)
  {
    _callback = tc;
    _shutdown = false;
    // Starts true and changes only through setRunning; nothing else in this class reads it.
    _bRunning = true;
    setDaemon(false);
    setName("JUnitServerThread");
  }

  public synchronized void start()
  {
    try
    {
      _server = new ServerSocket();
      // Port 0 lets the OS pick a free ephemeral port, which getPort reads back for the child's
      // command line.
      _server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
      super.start();
    }
    catch(Throwable ex)
    {
      // If binding fails, super.start is never reached, so no thread runs and only the callback
      // hears of it.
      _callback.harnessException(ex);
    }
  }

  public void run()
  {
    try
    {
      // Blocks until the first client connects; later connections are never accepted.
      Socket s = _server.accept();
      final JUnitServerMessageReader reader = new JUnitServerMessageReader(s.getInputStream(), s.getOutputStream(), _callback);

      try
      {
        reader.start();
      }
      finally
      {
        // Closes in this order even when the loop ends by an exception, so the port is released
        // after a single session.
        reader.close();
        s.close();
        _server.close();
      }
    }
    catch(EOFException ex)
    {
      // ignore
    }
    catch(Throwable ex)
    {
      _callback.harnessException(ex);
    }
  }

  public int getPort()
  {
    return _server.getLocalPort();
  }

  private void close() throws IOException
  {
    _server.close();
  }

  /*package*/ boolean isConnectionClosed()
  {
    // Becomes true after shutdown or after the single session ends.
    return _server.isClosed();
  }

  private boolean _bRunning;

  public void setRunning(boolean bRunning)
  {
    _bRunning = bRunning;
  }

  public boolean isRunning()
  {
    return _bRunning;
  }

  public void shutdown() throws IOException
  {
    // Closing the server socket makes a pending accept fail, while the flag stops the read loop
    // between requests.
    _shutdown = true;
    close();
  }

  private class JUnitServerMessageReader<T extends ITestCallback>
  {
    private DataInputStream _readStream;
    private DataOutputStream _writeStream;
    private JUnitJavaRPCAdapterImpl _adapter;

    public JUnitServerMessageReader(InputStream readStream, OutputStream writeStream, T callback) throws IOException
    {
      _readStream = new DataInputStream(new BufferedInputStream(readStream));
      _writeStream = new DataOutputStream(new BufferedOutputStream(writeStream));
      _adapter = new JUnitJavaRPCAdapterImpl(callback);
    }

    public void start()
      throws IOException
    {
      // The flag is checked only between requests; a readUTF that is blocked waiting for input
      // does not see it.
      while (!_shutdown)
      {
        String serviceName = _readStream.readUTF();
        String methodName = _readStream.readUTF();
        String parameterTypes = _readStream.readUTF();
        String argValues = _readStream.readUTF();

        String retValue = _adapter.call( serviceName, methodName, parameterTypes, argValues );
        if (retValue == null) {
          // writeUTF cannot write null, so a null result is sent as this marker string.
          retValue = "<__NULL__>";
        }
        _writeStream.writeUTF(retValue);
        // The output is buffered, so the reply must be flushed before the client can read it and
        // send its next request.
        _writeStream.flush();
      }
    }

    public void close() throws IOException
    {
      try
      {
        _readStream.close();
      }
      finally
      {
        _writeStream.close();
      }
    }
  }
}
