// Stand-in for the IDE platform's typed user-data key (not the real platform).
package com.intellij.openapi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Key<T> {
  private static final Map<String, Key<?>> ourKeys = new ConcurrentHashMap<>();
  private final String myName;

  public Key(String name) {
    myName = name;
    ourKeys.put(name, this);
  }

  public static <T> Key<T> create(String name) {
    return new Key<>(name);
  }

  public static Key<?> findKeyByName(String name) {
    return ourKeys.get(name);
  }

  public T get(UserDataHolder holder) {
    return holder == null ? null : holder.getUserData(this);
  }

  public void set(UserDataHolder holder, T value) {
    if (holder != null) holder.putUserData(this, value);
  }

  @Override
  public String toString() {
    return myName;
  }
}
