// Stand-in for the language runtime's test harness (not the real runtime).
package gw.testharness;

/** Annotation value marking a fire test and the mode it runs in. */
public class FireTest {
  private final FireTestMode _mode;

  public FireTest(FireTestMode mode) { _mode = mode; }

  public FireTestMode value() { return _mode; }
}
