/*
 * Returns localized workflow strings from a single resource bundle, with the given parameters
 * formatted in by the platform's message helper.
 */
package com.elnovio.studio.workflow;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class WorkflowBundle {

  /**
   * The PropertyKey annotation on message ties its key argument to this bundle name.
   */
  @NonNls
  private static final String BUNDLE = "com.elnovio.studio.messages.Workflow";

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
