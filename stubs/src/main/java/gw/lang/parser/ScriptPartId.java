// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

public class ScriptPartId implements IScriptPartId {
  private final String _typeName;
  private final String _part;

  public ScriptPartId(String typeName, String part) {
    _typeName = typeName;
    _part = part;
  }

  public ScriptPartId(IType type, String part) { this(type == null ? null : type.getName(), part); }

  public String getContainingTypeName() { return _typeName; }
  public IType getContainingType() { return _typeName == null ? null : gw.lang.parser.impl.Types.byFullName(_typeName); }

  @Override
  public String toString() { return _typeName + (_part == null ? "" : "." + _part); }
}
