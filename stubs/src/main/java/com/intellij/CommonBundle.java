// Stand-in for the IDE platform's message bundle support (not the real platform).
package com.intellij;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CommonBundle {
  protected CommonBundle() {
  }

  public static String message(ResourceBundle bundle, String key, Object... params) {
    String value;
    try {
      value = bundle.getString(key);
    }
    catch (MissingResourceException e) {
      return "!" + key + "!";
    }
    return params.length > 0 ? MessageFormat.format(value, params) : value;
  }

  /**
   * Fixed text here; the IDE reads it from its localized message bundle.
   */
  public static String getYesButtonText() {
    return "Yes";
  }

  public static String getNoButtonText() {
    return "No";
  }

}
