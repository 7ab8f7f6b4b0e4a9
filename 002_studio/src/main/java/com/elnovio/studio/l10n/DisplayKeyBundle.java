package com.elnovio.studio.l10n;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class DisplayKeyBundle {
  @NonNls
  private static final String BUNDLE = "com.elnovio.studio.messages.DisplayKey";

  /**
   * Looks up key in the DisplayKey bundle and fills params into its pattern.
   */
  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
