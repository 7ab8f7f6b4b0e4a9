// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

import java.io.Serializable;

/** A place where execution stops. */
public class BreakPoint implements Serializable {
  private static boolean _muted;

  private final DebugLocationContext _context;

  public BreakPoint(DebugLocationContext context) { _context = context; }

  public static boolean areBreakpointsMuted() { return _muted; }

  public static void setBreakpointsMuted(boolean muted) { _muted = muted; }

  public DebugLocationContext getContext() { return _context; }

  public String getEnclosingType() { return _context == null ? null : _context.getEnclosingType(); }

  @Override
  public boolean equals(Object o) { return o instanceof BreakPoint && java.util.Objects.equals(_context, ((BreakPoint) o)._context); }

  @Override
  public int hashCode() { return java.util.Objects.hashCode(_context); }
}
