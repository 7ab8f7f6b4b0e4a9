// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.testframework;

public class SDKLeakHandler {
  public void cleanupSDKs() {}
}
