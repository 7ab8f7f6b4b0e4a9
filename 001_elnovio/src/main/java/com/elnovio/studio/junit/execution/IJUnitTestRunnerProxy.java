/*
 * Operations a studio test launcher offers: start a run, learn the remote port, stop, query state.
 */
package com.elnovio.studio.junit.execution;

import com.elnovio.studio.junit.ui.TestSuiteResult;

public interface IJUnitTestRunnerProxy
{
  void remoteServerStarted( int port );
  Thread runTests( TestSuiteResult testTree );
  void terminate();
  boolean isRunning();
}
