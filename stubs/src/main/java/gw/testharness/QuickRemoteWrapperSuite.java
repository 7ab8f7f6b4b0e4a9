// Stand-in for the language runtime's test harness (not the real runtime).
package gw.testharness;

import junit.framework.TestSuite;

/** A suite named after a test type whose methods run in a remote server. */
public class QuickRemoteWrapperSuite extends TestSuite {
  private final String[] _methods;

  public QuickRemoteWrapperSuite(String typeName, String[] methods) {
    super(typeName);
    _methods = methods;
  }

  public String[] getMethods() { return _methods; }
}
