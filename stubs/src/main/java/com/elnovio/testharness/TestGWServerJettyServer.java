// Stand-in for the application platform's test server (not the real platform).
package com.elnovio.testharness;

import org.mortbay.http.HttpServer;

public class TestGWServerJettyServer {
  private final HttpServer _server = new HttpServer();
  private final int _port;

  public TestGWServerJettyServer(int port) {
    _port = port;
  }

  public HttpServer getServer() {
    return _server;
  }

  public int getPort() {
    return _port;
  }
}
