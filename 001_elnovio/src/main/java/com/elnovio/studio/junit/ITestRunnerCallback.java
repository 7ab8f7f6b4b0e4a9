package com.elnovio.studio.junit;

import com.elnovio.studio.junit.ui.TestStatusEnum;

/**
 * Callback for unit test harnesses. When running tests from Gosu Studio, test
 * output is passed back using an ITestCallback implementation.
 */
public interface ITestRunnerCallback extends ITestCallback {

  /**
   * Receives the port a remote server started on. setServerPort below takes a port separately.
   */
  void remoteServerStarted(int port);

  /**
   * Notification of test start.
   * */
  void testStarted(String classname, String testname, long nTimeOut);  

  /**
   * Notification of test completion.
   * @param iTotalTests total number of tests executed
   * @param nExecutionDuration Time the test took to run (in milliseconds)
   * @param status resulting test status
   */
  void testFinished(String classname, String testname, int iTotalTests, long nExecutionDuration, TestStatusEnum status);
  
  /**
   * Run-level notification, separate from the per-test testFinished.
   */
  void testsFinished();
  
  void setServerPort(int port);

  /**
   * Notification of TestRunnerHarness initialization failure.
   */
  void testInitializationFailure(String strTestClass, Throwable t, long nTimeStamp);
}
