// Stand-in for the IDE platform's input validator (not the real platform).
package com.intellij.openapi.ui;

public interface InputValidator {
  boolean checkInput(String inputString);

  boolean canClose(String inputString);
}
