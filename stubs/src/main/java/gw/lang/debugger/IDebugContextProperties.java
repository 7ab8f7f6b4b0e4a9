// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public interface IDebugContextProperties {
  default java.io.Serializable getContextProperty(String p0) { return null; }
  default String getEnclosingType() { return null; }
  default boolean hasSource() { return false; }
}
