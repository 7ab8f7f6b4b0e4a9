// Stand-in for the language runtime's test support (not the real runtime).
package gw.test;

public class Suite {
  public junit.framework.TestSuite withTest(gw.lang.reflect.IType type, String[] methods) { return null; }
}
