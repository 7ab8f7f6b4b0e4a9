package com.elnovio.studio.pcf;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class PCFBundle {
  @NonNls
  private static final String BUNDLE = "com.elnovio.studio.messages.PCF";

  /**
   * Looks up key in the PCF bundle and fills params into its pattern.
   */
  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }

  /**
   * Like message, but gives defaultValue when the bundle has no such key.
   */
  public static String messageOrDefault(String key, String defaultValue, Object... params) {
    ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE);
    return bundle.containsKey(key) ? CommonBundle.message(bundle, key, params) : defaultValue;
  }
}
