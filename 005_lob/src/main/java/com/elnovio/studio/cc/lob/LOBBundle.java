/*
 * Fetches localized text by key from the messages.LOB resource bundle, with the given parameters
 * formatted into it by IntelliJ's CommonBundle.
 */
package com.elnovio.studio.cc.lob;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class LOBBundle {
  @NonNls private static final String BUNDLE = "messages.LOB";

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
