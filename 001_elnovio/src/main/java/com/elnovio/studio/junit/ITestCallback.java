package com.elnovio.studio.junit;

import com.elnovio.pl.system.service.Service;

/**
 * Callback for unit test harnesses. When running tests from Gosu Studio, test
 * output is passed back using an ITestCallback implementation.
 */
public interface ITestCallback extends Service {

  /**
   * Use this string as a test result when null is the legitimate value.
   */
  public static final String NULL_VALUE = "<__NULL__>";

  /**
   * Output a string to the default output location.
   *
   * @param strOutput string to output
   */
  void print(String strOutput);

  /**
   * Not to be confused with any exception thrown by a test, this is thrown by the
   * test harness itself and Studio should treat all tests for this module as ERROR.
   *
   * @param e exception that occurred in the test harness.
   */
  public void harnessException(Throwable e);
}
