// Stand-in for the IDE platform's registry of tuning options (not the real platform).
package com.intellij.openapi.util.registry;

import java.util.HashMap;
import java.util.Map;

public class Registry {
  private static final Map<String, RegistryValue> ourValues = new HashMap<>();

  public static synchronized RegistryValue get(String key) {
    return ourValues.computeIfAbsent(key, RegistryValue::new);
  }

  public static boolean is(String key) {
    return get(key).asBoolean();
  }
}
