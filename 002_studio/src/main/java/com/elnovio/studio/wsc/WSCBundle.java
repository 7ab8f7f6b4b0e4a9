package com.elnovio.studio.wsc;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class WSCBundle {
  @NonNls
  private static final String BUNDLE = "com.elnovio.studio.messages.WSC";

  /**
   * Looks up key in the WSC bundle and fills params into its pattern.
   */
  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
