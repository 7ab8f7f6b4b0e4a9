// Stand-in for the application platform's test environment (not the real platform).
package com.elnovio.testharness;

import com.elnovio.pl.system.service.LocalServiceFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server environment that the tests of a run share: before the first test, the process's
 * local services (whose script host runs and debugs the tests) and a test server on a free port
 * start, and the listeners hear of the server.
 */
public class PlatformServerTestEnvironmentHandler {
  private static final List<ITestEnvironmentListener> LISTENERS = new CopyOnWriteArrayList<ITestEnvironmentListener>();
  private static TestGWServerJettyServer _server;

  public static void addListener(ITestEnvironmentListener listener) {
    LISTENERS.add(listener);
  }

  public static void removeListener(ITestEnvironmentListener listener) {
    LISTENERS.remove(listener);
  }

  /** Starts the environment, once in a process. */
  public static synchronized void startEnvironment() {
    if (_server != null) {
      return;
    }
    LocalServiceFactory.init();
    _server = new TestGWServerJettyServer(0);
    _server.start();
    for (ITestEnvironmentListener listener : LISTENERS) {
      listener.serverStarted(_server);
    }
  }
}
