// Stand-in for the application platform's display key expression (not the real platform).
package com.elnovio.pl.system.locale;

/**
 * A display key reference of an expression, such as displaykey.Some.Key.
 */
public class DisplayKeyNode {
  private final Value _value;

  public DisplayKeyNode(String key) {
    _value = new Value(key);
  }

  public Value getValue() {
    return _value;
  }

  public static class Value {
    private final String _key;

    public Value(String key) {
      _key = key;
    }

    public String getKey() {
      return _key;
    }
  }
}
