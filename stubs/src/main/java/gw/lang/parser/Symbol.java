// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.reflect.IType;

/** A symbol holding a value. */
public class Symbol implements ISymbol {
  private final String _name;
  private final IType _type;
  private Object _value;

  public Symbol(String name, IType type, Object value) {
    _name = name;
    _type = type;
    _value = value;
  }

  public String getName() { return _name; }
  public IType getType() { return _type; }
  public Object getValue() { return _value; }
  public void setValue(Object value) { _value = value; }
}
