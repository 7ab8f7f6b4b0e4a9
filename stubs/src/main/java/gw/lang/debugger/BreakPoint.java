// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public class BreakPoint {
  public BreakPoint(gw.lang.debugger.DebugLocationContext p0) {}

  public static boolean areBreakpointsMuted() { return false; }
  public gw.lang.debugger.DebugLocationContext getContext() { return null; }
  public String getEnclosingType() { return null; }
  public static void setBreakpointsMuted(boolean p0) {}
}
