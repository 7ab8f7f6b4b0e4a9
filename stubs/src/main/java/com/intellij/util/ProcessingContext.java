// Stand-in for the IDE platform's processing context (not the real platform).
package com.intellij.util;

import java.util.*;

public class ProcessingContext {
  private final Map<Object, Object> map = new HashMap<>();
  public Object get(Object key) { return map.get(key); }
  public void put(Object key, Object value) { map.put(key, value); }
}
