// Stand-in for the IDE platform's plug-in id (not the real platform).
package com.intellij.openapi.extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginId {
  private static final Map<String, PluginId> ourIds = new ConcurrentHashMap<>();
  private final String myIdString;

  private PluginId(String idString) {
    myIdString = idString;
  }

  public static PluginId getId(String idString) {
    return ourIds.computeIfAbsent(idString, PluginId::new);
  }

  public static PluginId findId(String idString) {
    return ourIds.get(idString);
  }

  @Override
  public String toString() {
    return myIdString;
  }
}
