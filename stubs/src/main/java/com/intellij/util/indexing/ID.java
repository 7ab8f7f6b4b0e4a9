// Stand-in for the IDE platform's file indexes (not the real platform).
package com.intellij.util.indexing;

import java.util.*;

public class ID<K, V> {
  private static final Map<String, ID<?, ?>> IDS = new java.util.HashMap<>();
  private final String name;
  protected ID(String name) { this.name = name; }
  @SuppressWarnings("unchecked")
  public static synchronized <K, V> ID<K, V> create(String name) { return (ID<K, V>) IDS.computeIfAbsent(name, ID::new); }
  public static synchronized ID<?, ?> findByName(String name) { return IDS.get(name); }
  public String getName() { return name; }
  public String toString() { return name; }
}
