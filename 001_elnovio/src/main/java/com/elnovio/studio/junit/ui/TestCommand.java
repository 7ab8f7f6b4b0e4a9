/*
 * Contract for a test run: its command-line arguments, the JUnit suite to execute, and its
 * options.
 */
package com.elnovio.studio.junit.ui;

import java.util.List;

import junit.framework.TestSuite;

public interface TestCommand
{
  String FIRE_TEST_PACKAGE_PREFIX = "gw.firetest";
  List<String> getCommandLine();
  TestSuite buildTestSuite( boolean bDebugMode );
  boolean isFireTest();
  String getModuleRoot();
  boolean isDebugMode();

  TestCommandOptions getCommandOptions();
}
