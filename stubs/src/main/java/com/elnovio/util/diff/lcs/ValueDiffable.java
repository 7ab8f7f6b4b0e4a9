// Stand-in for the application platform's diff element (not the real platform).
package com.elnovio.util.diff.lcs;

public class ValueDiffable<T> {
  private final String _key;
  private final T _value;

  public ValueDiffable(String key, T value) {
    _key = key;
    _value = value;
  }

  public String getKey() {
    return _key;
  }

  public T getValue() {
    return _value;
  }

  public boolean matches(ValueDiffable<?> other) {
    return _key == null ? other._key == null : _key.equals(other._key);
  }
}
