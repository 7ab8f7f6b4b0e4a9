package com.elnovio.studio.integration;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * Convenience accessor for our message bundle.
 */
public class IntegrationBundle {
  @NonNls
  private static final String BUNDLE = "com.elnovio.studio.messages.Integration";
  /**
   * Returns a message from the message bundle.
   *
   * @param key    the message key.
   * @param params the message parameters.
   * @return the message text.
   */
  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    // ResourceBundle.getBundle caches loaded bundles, so looking it up on every call stays cheap.
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }

}
