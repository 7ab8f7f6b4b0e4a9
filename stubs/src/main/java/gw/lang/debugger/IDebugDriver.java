// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public interface IDebugDriver {
  enum DebugCommands { CMD_RUN, CMD_STEP_INTO, CMD_STEP_OVER, CMD_STEP_OUT, CMD_PAUSE }
}
