/*
 * Looks up a message by key in the Plugins resource bundle, formatting the given params into it;
 * the key annotation ties valid keys to that bundle.
 */
package com.elnovio.studio.plugins;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * Resource bundle for Plugins module.
 *
 */
public class PluginsBundle {
  @NonNls private static final String BUNDLE = "com.elnovio.studio.messages.Plugins";

  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
