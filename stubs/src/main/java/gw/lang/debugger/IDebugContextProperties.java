// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

import java.io.Serializable;

/** Says which source a debug location belongs to. */
public interface IDebugContextProperties extends Serializable {
  String getEnclosingType();

  default Serializable getContextProperty(String name) { return null; }
  default boolean hasSource() { return true; }
}
