// Stand-in for the language runtime's fire-test class loader (not the real runtime).
package gw.lang;

import java.io.File;

/** Loads the classes of fire tests from their source roots. */
public class FireTestGosuClassTypeLoader {
  private static FireTestGosuClassTypeLoader _instance;

  private final File[] _roots;
  private boolean _runningFireTest;

  private FireTestGosuClassTypeLoader(File[] roots) { _roots = roots; }

  public static synchronized void init(File[] roots) { _instance = new FireTestGosuClassTypeLoader(roots); }

  public static synchronized FireTestGosuClassTypeLoader instance() {
    if (_instance == null) _instance = new FireTestGosuClassTypeLoader(new File[0]);
    return _instance;
  }

  public File[] getRoots() { return _roots; }
  public void forceRefresh() {}
  public boolean isRunningFireTest() { return _runningFireTest; }
  public void setRunningFireTest(boolean running) { _runningFireTest = running; }
}
