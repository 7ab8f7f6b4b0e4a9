// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection.ui.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SynchronizedBidiMultiMap<K, V> {
  /**
   * Maps keys to values only; unlike the platform class, it has no value-to-key lookup.
   */
  private final Map<K, List<V>> myMap = new LinkedHashMap<>();

  public synchronized void put(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public synchronized Set<K> keys() {
    return myMap.keySet();
  }

  public synchronized Collection<V> getValues() {
    List<V> values = new ArrayList<>();
    for (List<V> list : myMap.values()) {
      values.addAll(list);
    }
    return values;
  }

  public synchronized boolean isEmpty() {
    return myMap.isEmpty();
  }
}
