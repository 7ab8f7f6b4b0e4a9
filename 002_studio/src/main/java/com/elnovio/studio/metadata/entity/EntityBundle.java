package com.elnovio.studio.metadata.entity;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class EntityBundle {
  @NonNls
  private static final String BUNDLE = "com.elnovio.studio.messages.Entity";

  /**
   * Looks up key in the Entity bundle and fills params into its pattern.
   */
  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
