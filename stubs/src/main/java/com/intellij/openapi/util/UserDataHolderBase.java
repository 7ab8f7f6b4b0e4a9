// Stand-in for the IDE platform's user-data holder base class (not the real platform).
package com.intellij.openapi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolder {
  private final Map<Key<?>, Object> myUserData = new ConcurrentHashMap<>();

  private final Map<Key<?>, Object> myCopyableUserData = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getCopyableUserData(Key<T> key) {
    return (T) myCopyableUserData.get(key);
  }

  public <T> void putCopyableUserData(Key<T> key, T value) {
    if (value == null) myCopyableUserData.remove(key); else myCopyableUserData.put(key, value);
  }

  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T) myUserData.get(key);
  }

  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) myUserData.remove(key); else myUserData.put(key, value);
  }
}
