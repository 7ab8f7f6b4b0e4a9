// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public class DebugLocationContext {
  public gw.lang.debugger.IDebugContextProperties getContext() { return null; }
  public int getLineNum() { return 0; }
  public int getOffset() { return 0; }
  public boolean hasLineNumber() { return false; }
  public String getEnclosingType() { return null; }
}
