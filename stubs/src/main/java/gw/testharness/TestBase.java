// Stand-in for the language runtime's test harness (not the real runtime).
package gw.testharness;

/**
 * The base of test classes of the language: a JUnit test case whose assertions the classes call.
 */
public class TestBase extends junit.framework.TestCase {
  private static boolean _checkAssertions = true;

  public static void setShouldCheckAssertions(boolean check) { _checkAssertions = check; }

  public static boolean isShouldCheckAssertions() { return _checkAssertions; }
}
