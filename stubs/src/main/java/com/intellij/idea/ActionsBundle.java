// Stand-in for the IDE platform's action texts (not the real platform).
package com.intellij.idea;

import java.util.Map;

public class ActionsBundle {
  /** The platform's texts of its own actions that plug-ins ask for by id, with their mnemonic marks. */
  private static final Map<String, String> TEXTS = Map.of("Compile", "&Compile");

  public static String actionText(String actionId) {
    return TEXTS.getOrDefault(actionId, actionId);
  }

  public static String message(String key, Object... params) {
    return key;
  }
}
