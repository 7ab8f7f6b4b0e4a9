// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public interface IDebugService {
  default void addBreakPoint(gw.lang.debugger.BreakPoint breakPoint) {}
  default boolean areBreakpointsMuted() { return false; }
  default gw.lang.debugger.DebugExpression[] establishSymbols(gw.lang.parser.IActivationContext context) { return null; }
  default String[] evaluate(String script) { return new String[0]; }
  default DebugExpression[] evaluate(String[] expressions) { return new DebugExpression[0]; }
  default String executeTemplate(String template) { return null; }
  default gw.lang.parser.IActivationContext[] getActivationContextStack() { return null; }
  default gw.lang.debugger.DebugExpression[] getEstablishedSymbols() {return null;}
  default String getUserName() { return null; }
  default void removeBreakPoint(gw.lang.debugger.BreakPoint breakPoint) {}
  default void setUserName(String userName) {}
  default void stopDebugging() {}
  default gw.lang.debugger.DebugLocationContext debug(gw.lang.debugger.IDebugDriver.DebugCommands command, java.util.List<gw.lang.debugger.BreakPoint> breakPoints, boolean bCustomerMode) { return null; }
  default void setBreakpointsMuted(boolean muted) {}
}
