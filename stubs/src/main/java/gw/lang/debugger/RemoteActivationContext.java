// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public class RemoteActivationContext {
  public gw.lang.debugger.DebugLocationContext getDebugContext() { return null; }
}
