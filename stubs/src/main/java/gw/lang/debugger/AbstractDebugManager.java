// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public class AbstractDebugManager {
  public static void setDebuggable(boolean debuggable) {}
}
