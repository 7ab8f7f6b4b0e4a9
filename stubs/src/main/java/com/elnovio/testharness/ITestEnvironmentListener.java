// Stand-in for the application platform's test environment listener (not the real platform).
package com.elnovio.testharness;

public interface ITestEnvironmentListener {
  void serverStarted(TestGWServerJettyServer server);
}
