// Stand-in for the language runtime's test harness (not the real runtime).
package gw.testharness;

public class TestBase {
  public static void setShouldCheckAssertions(boolean p0) {}
}
