// Stand-in for the IDE platform's maps (not the real platform).
package com.intellij.util.containers;

import java.util.*;

public class HashMap<K, V> extends java.util.HashMap<K, V> {
  public HashMap() { }
  public HashMap(java.util.Map<? extends K, ? extends V> map) { super(map); }
}
