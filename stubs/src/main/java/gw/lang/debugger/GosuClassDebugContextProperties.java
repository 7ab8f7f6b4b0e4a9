// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public class GosuClassDebugContextProperties {
  public GosuClassDebugContextProperties(String p0, String p1) {}

  public Object getContextProperty(String p0) { return null; }
  public String getEnclosingType() { return null; }
}
