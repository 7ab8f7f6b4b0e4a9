// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public interface IDebugService {
  default void addBreakPoint(gw.lang.debugger.BreakPoint p0) {}
  default boolean areBreakpointsMuted() { return false; }
  default gw.lang.debugger.DebugExpression[] establishSymbols(gw.lang.parser.IActivationContext p0) { return null; }
  default String[] evaluate(String script) { return new String[0]; }
  default DebugExpression[] evaluate(String[] expressions) { return new DebugExpression[0]; }
  default String executeTemplate(String p0) { return null; }
  default gw.lang.parser.IActivationContext[] getActivationContextStack() { return null; }
  default gw.lang.debugger.DebugExpression[] getEstablishedSymbols() {return null;}
  default String getUserName() { return null; }
  default void removeBreakPoint(gw.lang.debugger.BreakPoint p0) {}
  default void setUserName(String p0) {}
  default void stopDebugging() {}
  default gw.lang.debugger.DebugLocationContext debug(gw.lang.debugger.IDebugDriver.DebugCommands p0, java.util.List<gw.lang.debugger.BreakPoint> p1, boolean p2) { return null; }
  default void setBreakpointsMuted(boolean p0) {}
}
