package com.elnovio.studio.junit;

import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.project.TestRunnerProperties;

/**
 * Implemented by items that map to a test suite result, test instance properties and a module.
 * AbstractTestResultNode returns its own properties by default.
 */
public interface ITestable {

  /**
   * Get the test suite result associated with this object.
   *
   * @param bValidateAgainstDisk If true always read result state from disk. If
   * false the in-memory view of result state is returned.
   * @param bCopy This function is called in a loop for every node in the resultsPane, specify
   * false to avoid copying results unnecessarily.
   * @return If bCopy results from disk are returned, otherwise we return the
   * in memory test suite result.
   */
  public TestSuiteResult getTestSuiteResult(boolean bValidateAgainstDisk, boolean bCopy);

  /**
   * Returns the TestInstanceProperties associated to the Testable item.
   *
   * @param properties base TestRunnerProperties to use for the search/creation.
   * @return TestInstanceProperties
   */
  public TestInstanceProperties findOrCreateTestInstance(TestRunnerProperties properties);

  /**
   * @return The name of the module of this object.
   */
  String getModule();
}
