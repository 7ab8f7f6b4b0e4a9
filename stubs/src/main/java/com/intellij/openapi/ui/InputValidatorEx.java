// Stand-in for the IDE platform's input validator with error text (not the real platform).
package com.intellij.openapi.ui;

public interface InputValidatorEx extends InputValidator {
  String getErrorText(String inputString);
}
