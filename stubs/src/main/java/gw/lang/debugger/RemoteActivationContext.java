// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

import gw.lang.parser.IActivationContext;

import java.io.Serializable;

/** A frame of a stopped program's call stack: where it is and what it runs. */
public class RemoteActivationContext implements IActivationContext, Serializable {
  private final int _depth;
  private final String _description;
  private final DebugLocationContext _location;

  public RemoteActivationContext(int depth, String description, DebugLocationContext location) {
    _depth = depth;
    _description = description;
    _location = location;
  }

  /** 0 for the innermost frame. */
  public int getDepth() { return _depth; }

  public gw.lang.debugger.DebugLocationContext getDebugContext() { return _location; }

  @Override
  public String toString() { return _description; }
}
