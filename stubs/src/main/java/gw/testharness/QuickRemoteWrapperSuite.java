// Stand-in for the language runtime's test harness (not the real runtime).
package gw.testharness;

public class QuickRemoteWrapperSuite {
  public QuickRemoteWrapperSuite(String p0, String[] p1) {}

}
