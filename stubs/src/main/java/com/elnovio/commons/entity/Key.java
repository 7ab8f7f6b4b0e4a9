// Stand-in for the application platform's bean key (not the real platform).
package com.elnovio.commons.entity;

import gw.entity.IEntityType;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The id of a bean: its entity type and number. Also used as a typed key for user data.
 */
public class Key<T> implements Serializable {
  private static final Map<String, Key<?>> BY_NAME = new ConcurrentHashMap<String, Key<?>>();

  private final String _name;
  private final IEntityType _type;
  private final int _value;

  public Key(String name) {
    _name = name;
    _type = null;
    _value = 0;
    BY_NAME.put(name, this);
  }

  public Key(IEntityType type, int value) {
    _name = null;
    _type = type;
    _value = value;
  }

  public static <T> Key<T> create(String name) {
    return new Key<T>(name);
  }

  public static Key<?> findKeyByName(String name) {
    return BY_NAME.get(name);
  }

  public IEntityType getType() {
    return _type;
  }

  public int getValue() {
    return _value;
  }

  public String toString() {
    return _name != null ? _name : String.valueOf(_value);
  }
}
