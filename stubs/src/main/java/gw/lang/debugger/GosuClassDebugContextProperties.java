// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

import java.io.Serializable;

public class GosuClassDebugContextProperties implements IDebugContextProperties {
  private final String _enclosingType;
  private final String _module;

  public GosuClassDebugContextProperties(String enclosingType, String module) {
    _enclosingType = enclosingType;
    _module = module;
  }

  public String getEnclosingType() { return _enclosingType; }

  /** "_strName" is the class, "_strModule" (or "module") the module the class was seen in. */
  public Serializable getContextProperty(String name) {
    return "_strName".equals(name) ? _enclosingType : "module".equals(name) || "_strModule".equals(name) ? _module : null;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GosuClassDebugContextProperties && java.util.Objects.equals(_enclosingType, ((GosuClassDebugContextProperties) o)._enclosingType)
           && java.util.Objects.equals(_module, ((GosuClassDebugContextProperties) o)._module);
  }

  @Override
  public int hashCode() { return java.util.Objects.hash(_enclosingType, _module); }
}
