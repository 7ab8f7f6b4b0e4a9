// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

import java.io.Serializable;

/** An expression evaluated in a stopped frame: its text, the name of its value's type and the value as text. */
public class DebugExpression implements Serializable {
  private final String _expression;
  private final String _typeName;
  private final String _value;
  private transient gw.lang.reflect.IType _type;

  public DebugExpression(String expression, String typeName, String value) {
    _expression = expression;
    _typeName = typeName;
    _value = value;
  }

  public String getExpression() { return _expression; }

  public gw.lang.reflect.IType getType() {
    if (_type == null && _typeName != null) _type = gw.lang.parser.impl.Types.byFullName(_typeName);
    return _type;
  }

  public String getTypeName() { return _typeName; }
  public String getValue() { return _value; }
  public boolean isLoadableType() { return getType() != null; }

  @Override
  public String toString() { return _expression + " = " + _value; }
}
