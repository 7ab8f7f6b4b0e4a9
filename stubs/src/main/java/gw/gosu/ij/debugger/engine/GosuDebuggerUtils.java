// Stand-in for the language runtime's debugger (not the real runtime).
package gw.gosu.ij.debugger.engine;

public class GosuDebuggerUtils {
}
