// Stand-in for the application platform's test set-up failure (not the real platform).
package com.elnovio.testharness;

import junit.framework.TestCase;

/**
 * Stands in a suite for a test class that could not be set up, and fails with that cause.
 */
public class TestInitializationFailureTest extends TestCase {
  private final String _packageName;
  private final String _className;
  private final Throwable _throw;

  public TestInitializationFailureTest(String packageName, String className, Throwable t) {
    super("testInitialization");
    _packageName = packageName;
    _className = className;
    _throw = t;
  }

  public String getPackageName() {
    return _packageName;
  }

  public String getClassName() {
    return _className;
  }

  public Throwable getThrow() {
    return _throw;
  }

  public void testInitialization() throws Throwable {
    throw _throw;
  }
}
