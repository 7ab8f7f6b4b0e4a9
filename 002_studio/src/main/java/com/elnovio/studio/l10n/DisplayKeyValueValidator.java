package com.elnovio.studio.l10n;

import com.elnovio.studio.util.MessageDisplay;

import java.awt.GraphicsEnvironment;

/**
 * Reports whether a display key value is well formed by running it through
 * PropertiesTokensHandler.replaceTokens; any Throwable counts as invalid and, unless the
 * environment is headless, shows an error naming the value and locale.
 */
public class DisplayKeyValueValidator {

  public static boolean isValueValid(String value, String localeCode) {
    boolean isValid = true;
    try {
      PropertiesTokensHandler.replaceTokens(value, null, "", null);
    } catch (Throwable t) {
      isValid = false;
      String err = DisplayKeyBundle.message("DisplayKey.InvalidValue", value, localeCode);
      if (!GraphicsEnvironment.isHeadless()) {
        MessageDisplay.displayError(err);
      }
    }
    return isValid;
  }
}
