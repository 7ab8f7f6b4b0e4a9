// Stand-in for the application platform's test server (not the real platform).
package com.elnovio.testharness;

import org.mortbay.http.HttpServer;
import org.mortbay.http.SocketListener;
import org.mortbay.util.InetAddrPort;

import java.net.InetAddress;

/**
 * The web server of a test run, listening on this machine; a port of 0 takes a free one.
 */
public class TestGWServerJettyServer {
  private final HttpServer _server = new HttpServer();
  private int _port;

  public TestGWServerJettyServer(int port) {
    _port = port;
  }

  /** Starts listening; its threads do not keep the test run's process alive. */
  void start() {
    SocketListener listener = new SocketListener(new InetAddrPort(InetAddress.getLoopbackAddress(), _port));
    listener.setDaemon(true);
    _server.addListener(listener);
    try {
      _server.start();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    _port = listener.getServerSocket().getLocalPort();
  }

  public HttpServer getServer() {
    return _server;
  }

  public int getPort() {
    return _port;
  }
}
