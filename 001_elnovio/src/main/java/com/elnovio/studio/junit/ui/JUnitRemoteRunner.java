/*
 * Builds a TestSuiteResult around one of three test commands: one class with optional methods, a
 * list of classes, or a whole package. Each result is bound to the given test instance properties.
 */
package com.elnovio.studio.junit.ui;

import com.elnovio.studio.project.TestInstanceProperties;

/**
 * Creates test suite results for the different kinds of test commands.
 *
 */
public class JUnitRemoteRunner {

  public static TestSuiteResult getSuiteResult(TestInstanceProperties properties, TestCommandOptions options, String typeName, String[] methods ) {
    TestCommand runTestCommand = new RunTestCommand(options, typeName, methods);
    TestSuiteResult suiteResult = new TestSuiteResult(properties, runTestCommand);
    return suiteResult;
  }
  /**
   * Java picks the overload by argument types: a String[] alone selects this one, while a single
   * String selects the package overload.
   */
  public static TestSuiteResult getSuiteResult(TestInstanceProperties properties, TestCommandOptions options, String[] testTypeNames) {
    TestCommand runTestsCommand = new RunTestTypesCommand(options, testTypeNames);
    TestSuiteResult suiteResult = new TestSuiteResult(properties, runTestsCommand);
    return suiteResult;

  }

  public static TestSuiteResult getSuiteResult(TestInstanceProperties properties, TestCommandOptions options, String packageName) {
    TestCommand runTestPackageCommand = new RunTestPackageCommand(options, packageName);
    TestSuiteResult suiteResult = new TestSuiteResult(properties, runTestPackageCommand);
    return suiteResult;
  }
}
