// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public class GosuClassDebugContextProperties {
  public Object getContextProperty(String p0) { return null; }
  public gw.lang.reflect.gs.IGosuClass getEnclosingType() { return null; }
}
