// Stand-in for the application platform's insertion-ordered map with case-insensitive keys (not the real platform).
package com.elnovio.configcenter.metadata;

import java.util.LinkedHashMap;
import java.util.Locale;

/** Keys are kept in lower case. */
public class LinkedCaseInsensitiveMap<V> extends LinkedHashMap<String, V> {
  private static Object convertKey(Object key) {
    return key instanceof String ? ((String) key).toLowerCase(Locale.ROOT) : key;
  }

  public V get(Object key) {
    return super.get(convertKey(key));
  }

  public V put(String key, V value) {
    return super.put((String) convertKey(key), value);
  }

  public V remove(Object key) {
    return super.remove(convertKey(key));
  }

  public boolean containsKey(Object key) {
    return super.containsKey(convertKey(key));
  }
}
