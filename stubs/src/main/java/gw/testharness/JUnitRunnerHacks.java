// Stand-in for the language runtime's test harness (not the real runtime).
package gw.testharness;

public class JUnitRunnerHacks {
  public static void setDoTeardownDependencies(boolean doTeardownDependencies) {}
}
