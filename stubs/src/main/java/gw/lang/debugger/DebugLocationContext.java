// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

import gw.lang.parser.IParseTree;

import java.io.Serializable;

/** A place in a source: the source, line and offset. */
public class DebugLocationContext implements Serializable {
  private final IDebugContextProperties _context;
  private final int _lineNum;
  private final int _offset;

  public DebugLocationContext(IDebugContextProperties context, int lineNum, int offset) {
    _context = context;
    _lineNum = lineNum;
    _offset = offset;
  }

  public DebugLocationContext(IDebugContextProperties context, IParseTree location) {
    this(context, location == null ? -1 : location.getLineNum(), location == null ? -1 : location.getOffset());
  }

  public IDebugContextProperties getContext() { return _context; }
  public String getEnclosingType() { return _context == null ? null : _context.getEnclosingType(); }
  public int getLineNum() { return _lineNum; }
  public int getOffset() { return _offset; }
  public boolean hasLineNumber() { return _lineNum >= 0; }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DebugLocationContext)) return false;
    DebugLocationContext other = (DebugLocationContext) o;
    return _lineNum == other._lineNum && _offset == other._offset && java.util.Objects.equals(_context, other._context);
  }

  @Override
  public int hashCode() { return java.util.Objects.hash(_context, _lineNum, _offset); }
}
