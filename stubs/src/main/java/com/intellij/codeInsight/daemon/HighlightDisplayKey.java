// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon;

import java.util.HashMap;
import java.util.Map;

public final class HighlightDisplayKey {
  private static final Map<String, HighlightDisplayKey> ourKeys = new HashMap<>();
  private final String myName;

  private HighlightDisplayKey(String name) {
    myName = name;
  }

  public static synchronized HighlightDisplayKey find(String name) {
    return ourKeys.get(name);
  }

  /**
   * A repeated name returns the existing key; IntelliJ returns null.
   */
  public static synchronized HighlightDisplayKey register(String name) {
    return ourKeys.computeIfAbsent(name, HighlightDisplayKey::new);
  }

  @Override
  public String toString() {
    return myName;
  }
}
