/*
 * Looks up localized, parameterized strings in the Messaging resource bundle. The @PropertyKey
 * annotation lets the IDE check each key against that bundle.
 */
package com.elnovio.studio.messaging;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class MessagingBundle {
  @NonNls
  private static final String BUNDLE = "com.elnovio.studio.messages.Messaging";

  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... parameters) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, parameters);
  }
}
