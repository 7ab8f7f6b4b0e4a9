/*
 * Accepts an empty entry or a comma-separated list of names with no spaces inside any name. For
 * example, "dev, qa" passes, while "dev,,qa", "dev qa" and "dev," fail.
 */
package com.elnovio.studio.messaging;

import java.util.Arrays;

public class ValidatedEnvTextField extends ValidatableTextField {
  private static final String SPACE ="\u0020";
  private static final String COMMA = ",";
  public ValidatedEnvTextField() {
    setToolTipText(MessagingBundle.message("Messaging.EnvNameToolTip"));
  }

  @Override
  protected boolean validateInput(String text) {
    text = text.trim();
    if (text.length() == 0) return true;
    // String.split drops trailing empty parts, so a trailing comma needs its own check.
    return !text.endsWith(COMMA) && Arrays.stream(text.split(COMMA))
        .map(String::trim)
        .noneMatch(s -> s.contains(SPACE) || s.length() == 0);
  }
}
