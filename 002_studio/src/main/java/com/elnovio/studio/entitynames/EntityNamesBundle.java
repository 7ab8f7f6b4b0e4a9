/*
 * Looks up user-facing texts for entity names in the EntityNames resource bundle, filling in
 * parameters through CommonBundle's message formatting.
 */
package com.elnovio.studio.entitynames;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class EntityNamesBundle {
  @NonNls
  private static final String BUNDLE = "com.elnovio.studio.messages.EntityNames";

  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
